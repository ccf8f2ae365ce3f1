/*
 * Shows the list of all to-dos: opening the screen sets its title and places an
 * AllRealTodoFragment in the container, and the toolbar's home button closes it.
 */
package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.fragment.AllRealTodoFragment;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * 所有待办
 */
public class AllRealTodoActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AllRealTodoActivity.class);
        context.startActivity(intent);
    }

    protected void initViews() {
        setTitle("所有待办");
        // The fragment manager restores fragments when the activity is recreated, so a fragment is
        // added only while the container is still empty, which avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(ViewIds.container) == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, AllRealTodoFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_all_todo);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up button ends the activity directly and returns to the caller.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
