/*
 * Hosts a RealTodoFragment in the container of the shared module layout and is launched through
 * start.
 */
package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.RealTodoFragment;

import app.res.Layouts;
import app.res.ViewIds;

public class RealTodoMainActivity extends BaseNoActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RealTodoMainActivity.class);
        context.startActivity(intent);
    }

    protected void addFragment() {
        // Adds the fragment only when the container is empty, so after recreation the fragment
        // restored by the fragment manager is kept and no second copy is stacked.
        if (getSupportFragmentManager().findFragmentById(ViewIds.container) == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, RealTodoFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_module_main);
        addFragment();
    }
}
