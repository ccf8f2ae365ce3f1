package com.mibenia.itime.ui.target;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.TodoTargetFragment;

/**
 * 待办目标的管理
 */
public class TodoTargetMainActivity extends BaseNoActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TodoTargetMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The fragment is added rather than replaced, so this expects the container to start empty.
     */
    protected void initFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(ViewIds.container, TodoTargetFragment.newInstance());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_module_main);
        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            initFragment();
        }

    }
}
