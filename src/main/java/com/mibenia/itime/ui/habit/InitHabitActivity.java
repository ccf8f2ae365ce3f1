/*
 * Hosts a HabitLabFragment in the activity_habit_lab layout and routes menu actions: home closes
 * the screen, and the complete action asks the held fragment to saveSelectedTodos. onCreate sets
 * the layout before initFragment, so the container exists when the fragment is added.
 */
package com.mibenia.itime.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mibenia.itime.BaseActivity;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

public class InitHabitActivity extends BaseActivity {

  private HabitLabFragment habitLabFragment;

  /**
   * Needs no extras. Any Context works, but a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
   * which is not set here.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, InitHabitActivity.class);
    context.startActivity(intent);
  }


  /**
   * Reuses the fragment restored into the container, or creates one, and keeps it in
   * habitLabFragment, which the complete action reads.
   */
  protected void initFragment(){
    habitLabFragment = (HabitLabFragment) getSupportFragmentManager().findFragmentById(ViewIds.container);
    if (habitLabFragment == null) {
      habitLabFragment = HabitLabFragment.newInstance();
      getSupportFragmentManager().beginTransaction().add(ViewIds.container, habitLabFragment)
          .commit();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activity_habit_lab);
    setTitle("选要养成的习惯");
    // Must follow setContentView, because the fragment is added into ViewIds.container from that
    // layout.
    initFragment();
    initViews();
    initData();
  }

  protected void initViews() {
  }

  protected void initData() {
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.menu_habit_lab, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    } else if (id == ViewIds.action_complete){
      // The field stays null only if initFragment has not run. In that case the tap is swallowed
      // without saving.
      if (habitLabFragment != null){
        habitLabFragment.saveSelectedTodos();
      }
      // The complete action is always reported as handled. The activity does not finish here.
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
