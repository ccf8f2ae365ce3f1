/*
 * Shows a single-text screen: onCreate sets the layout, then runs initViews, initData and
 * initListeners in that order, and the home (up) button closes the screen through
 * finishWithTransition instead of the default handling.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.mibenia.itime.BaseActivity;

import app.res.Layouts;
import app.res.ViewIds;

public class SimpleContentActivity extends BaseActivity  {

	private TextView contentView;

	protected void initViews() {
		contentView = findViewById(ViewIds.tv_content);

		getIntent().getIntExtra("from", 0);
	}

	protected void initListeners() {

	}

	protected void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_simple_content);
		// initViews has to follow setContentView, because findViewById only finds tv_content once
		// the layout is set.
		initViews();
		initData();
		initListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home){
			finishWithTransition();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
