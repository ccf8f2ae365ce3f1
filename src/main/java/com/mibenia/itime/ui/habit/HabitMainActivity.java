/*
 * Hosts HabitFragment in the container. When the habit guide preference is on and no active habit
 * exists, it also opens InitHabitActivity on top. The fragment is added only on a fresh start,
 * because after recreation the fragment manager restores it and adding it again would stack a
 * second copy.
 */
package com.mibenia.itime.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.fragment.habit.HabitFragment;

import app.res.Layouts;
import app.res.ViewIds;

public class HabitMainActivity extends BaseNoActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, HabitMainActivity.class);
        context.startActivity(intent);
    }

    protected void initFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        HabitFragment habitFragment = HabitFragment.newInstance();
        transaction.add(ViewIds.container, habitFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_module_main);

        // Both conditions are checked on every onCreate, including after recreation.
        if (preferenceManager.isShowHabitGuide() && MemoTodoDbManager.getInstance().getActiveHabitCount() == 0) {
            InitHabitActivity.start(activity);
        }


        if (savedInstanceState == null) {
            initFragment();
        }

    }
}
