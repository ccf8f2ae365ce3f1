/*
 * Lets the user pick one of three preset palettes and recolors every record type, record subtype
 * and time type from it. initViews loads the types from their database managers, shows the active
 * record types in a four-column grid and restores the saved scheme. Each radio change goes through
 * applyColorScheme, which sets only preview colors and redraws the grid. The save button then
 * writes the same palette into the types' real colors and stores them through the managers. It
 * also saves the scheme and a matching theme color index, and posts a change event before closing.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;

import app.provider.RecordTypeProvider2;

import app.res.ArrayRes;
import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.event2.RecordTypeChangedEvent;

public class OneKeyColorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scheme ids stored in preferences and compared against preferences.getColorScheme(). The
     * restore switch in initViews and the literal 0/1/2 checks in the save handler both rely on
     * these exact values.
     */
    private static final int MORANDI = 1;
    private static final int MACAROON = 2;
    private static final int CLASSIC = 0;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private List timeTypes;
    private List<RecordSubType> subTypes;
    private List<RecordType> recordTypes;
    /**
     * Only these are shown in the grid. recordTypes holds them first, followed by the completed
     * ones.
     */
    private List<RecordType> activeRecordTypes;
    private TextView saveButton;
    private RadioGroup colorGroup;
    /**
     * Palette chosen by the last applyColorScheme call. Both the preview and the save loops index
     * into it with modulo, so lists longer than the palette wrap around.
     */
    private String[] colors;
    /**
     * Last scheme passed to applyColorScheme. The save handler reads it, so what gets saved is the
     * previewed palette, not the stored one.
     */
    private int colorScheme = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, OneKeyColorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_one_key_color);
        initViews();
        initSaveListener();
        initTitle();
    }

    protected void initTitle() {
        setTitle("一键配色");
    }

    protected void initSaveListener() {
        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // each color scheme comes with a matching theme color
                if (colorScheme == 0) {
                    preferences.setThemeColorIndex(0);
                } else if (colorScheme == 1) {
                    preferences.setThemeColorIndex(13);
                } else if (colorScheme == 2) {
                    preferences.setThemeColorIndex(8);
                }
                // Uses the same list and the same index-modulo rule as applyColorScheme, so each
                // record type gets exactly the color shown in the preview. For example, with an
                // eight-entry palette the record type at index 9 takes colors[1].
                for (int i = 0; i < recordTypes.size(); i++) {
                    RecordType recordType = recordTypes.get(i);
                    recordType.setTypeColor(Color.parseColor(colors[i % colors.length]));
                }
                // Time types and subtypes are colored by their own positions, so each of these
                // lists starts again at colors[0], independent of the record types.
                for (int i = 0; i < timeTypes.size(); i++) {
                    TimeType timeType = (TimeType) timeTypes.get(i);
                    timeType.setColor(colors[i % colors.length]);
                }
                for ( int i = 0; i < subTypes.size(); i++ ) {
                    RecordSubType recordSubType = subTypes.get(i);
                    recordSubType.setColor(colors[i % colors.length]);
                }
                // Colors are assigned to all objects first and written to the database afterwards,
                // one update per object through its manager.
                for (RecordType recordType : recordTypes) {
                    RecordTypeDbManager.getInstance().update(recordType);
                }
                for ( TimeType timeType : (List<TimeType>)timeTypes) {
                    TimeTypeDbManager.getInstance().update(timeType);
                }
                for ( RecordSubType recordSubType : subTypes ) {
                    RecordSubTypeDbManager.getInstance().update(recordSubType);
                }
                preferences.setColorScheme(colorScheme);

                // Posted only after all updates, so subscribers that reload record types read the
                // new colors.
                EventBus.getDefault().post(new RecordTypeChangedEvent() );
                finish();

            }
        });
    }

    /**
     * Order matters here. saveButton, recordTypes and adapter must exist before the scheme restore
     * at the end, because applyColorScheme paints the button, walks recordTypes and notifies the
     * adapter.
     */
    protected void initViews() {
        saveButton = (TextView) findViewById(ViewIds.btn_save);
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_record_type);
        timeTypes = TimeTypeDbManager.getInstance().getTimeTypes();
        subTypes = new ArrayList<>();
        subTypes.addAll(RecordSubTypeDbManager.getInstance().getAllRecordSubTypes());
        recordTypes = new ArrayList<>();
        // Active types are added first so that their indices in recordTypes equal their positions
        // in the grid. This keeps the preview colors aligned with what save assigns.
        activeRecordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        recordTypes.addAll(activeRecordTypes);
        recordTypes.addAll(RecordTypeDbManager.getInstance().getCompliteRecordTypes());
        adapter = new MultiTypeAdapter();
        items = new Items();
        items.addAll(activeRecordTypes);
        RecordTypeProvider2 recordTypeProvider = new RecordTypeProvider2(activity, -1);
        adapter.register(RecordType.class, recordTypeProvider);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        colorGroup = findViewById(ViewIds.rg_color);

        // The listener is attached before the saved scheme is checked below, so restoring may
        // trigger it. The explicit applyColorScheme call after each check makes sure the preview
        // is set even when check reports no change.
        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ViewIds.rb_classic) {
                    applyColorScheme(CLASSIC);
                } else if (checkedId == ViewIds.rb_morandi) {
                    applyColorScheme(MORANDI);
                } else if (checkedId == ViewIds.rb_macaroon) {
                    applyColorScheme(MACAROON);
                }
            }
        });
        // Any stored value other than the three scheme ids falls back to the classic palette.
        int colorSchemeIndex = preferences.getColorScheme();
        switch (colorSchemeIndex) {
            case CLASSIC:
                colorGroup.check(ViewIds.rb_classic);
                applyColorScheme(CLASSIC);
                break;
            case MORANDI:
                colorGroup.check(ViewIds.rb_morandi);
                applyColorScheme(MORANDI);
                break;
            case MACAROON:
                colorGroup.check(ViewIds.rb_macaroon);
                applyColorScheme(MACAROON);
                break;
            default:
                colorGroup.check(0);
                applyColorScheme(CLASSIC);
                break;
        }
    }

    /**
     * Sets only the preview field tempTypeColor, leaving typeColor and the database untouched
     * until save. The toolbar and save button take the scheme's accent color.
     */
    private void applyColorScheme(int colorIndex) {
        this.colorScheme = colorIndex;
        // The classic palette is loaded first as a default, so colors is assigned even for an
        // unrecognized index.
        colors = getResources().getStringArray(ArrayRes.color_classic);
        if (colorIndex == CLASSIC) {
            setBarColor(getResources().getColor(ColorRes.fun_color_blue));
            saveButton.setBackground(new ColorDrawable(getResources().getColor(ColorRes.fun_color_blue)));
            colors = getResources().getStringArray(ArrayRes.color_classic);
        } else if (colorIndex == MORANDI) {
            setBarColor(getResources().getColor(ColorRes.theme_mld_green));
            saveButton.setBackground(new ColorDrawable(getResources().getColor(ColorRes.theme_mld_green)));
            colors = getResources().getStringArray(ArrayRes.color_morandi);
        } else if (colorIndex == MACAROON) {
            setBarColor(getResources().getColor(ColorRes.theme_light_blue));
            saveButton.setBackground(new ColorDrawable(getResources().getColor(ColorRes.theme_light_blue)));
            colors = getResources().getStringArray(ArrayRes.color_macaroon);
        }
        for (int i = 0; i < recordTypes.size(); i++) {
            RecordType recordType = recordTypes.get(i);
            // Color.parseColor throws IllegalArgumentException on a malformed entry, so every
            // palette string must be a valid color string such as #RRGGBB.
            recordType.tempTypeColor = Color.parseColor(colors[i % colors.length]);
        }
        // A full refresh is used because every visible item's preview color changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The toolbar's up arrow closes the screen through finishWithTransition instead of the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
