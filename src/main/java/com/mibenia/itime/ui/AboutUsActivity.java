/*
 * Shows a screen whose save button locks the name field and steps the background through a fixed
 * cycle of colors taken from two string-array resources. colorIndex is the only state kept between
 * clicks.
 */
package com.mibenia.itime.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.mibenia.itime.BaseActivity;

import app.res.ArrayRes;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AboutUsActivity extends BaseActivity {

    private View backgroundView;
    private EditText nameEdit;
    /**
     * Counts save clicks. It is taken modulo the palette size, so it never indexes past the list.
     */
    private int colorIndex = 0;

    /**
     * Builds the palette fresh on each call, macaroon entries first and then morandi ones. With 6
     * and 4 entries, the 11th click gives 10 % 10 = 0 and wraps back to the first color. Every
     * entry must be a string that Color.parseColor accepts.
     */
    private void changeBackgroundColor() {
        String[] macaroons = getResources().getStringArray(ArrayRes.color_macaroon_bg);
        List<String> colors = new ArrayList<>();
        colors.addAll(Arrays.asList(macaroons));
        String[] morandis = getResources().getStringArray(ArrayRes.color_morandi_bg);
        colors.addAll(Arrays.asList(morandis));
        int changeIndex = colorIndex % colors.size();

        backgroundView.setBackgroundColor(Color.parseColor(colors.get(changeIndex)));
        colorIndex++;
    }

    protected void setupToolbar() {
        setTitle("关于爱时间");
    }

    protected void setupSaveButton() {
        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the field from taking focus after a save; nothing in this class makes it
                // focusable again.
                nameEdit.setFocusable(false);
                changeBackgroundColor();
            }
        });
    }

    protected void bindViews() {
        backgroundView = findViewById(ViewIds.cl_bg);
        nameEdit = (EditText) findViewById(ViewIds.et_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_us_about);

        bindViews();

        setupSaveButton();

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
