/*
 * Screen for creating or editing one reward rule. initViews reads the intent extras and either
 * takes the passed rule or builds a default one. It picks which amount rows show from rule.type
 * (1–7) and wires click handlers whose dialogs each write one field of the shared `rule` and its
 * label. Choosing an action runs showActionTypeDialog, then showSubTypeDialog, then
 * updateActionName, passing the choice through selectedType, selectedSubType and selectionLevel.
 * saveReward and confirmDelete write to RewardRuleDbManager, post RewardChangedEvent and finish;
 * onCreate must call initViews before setupInsets, because the scroll setup uses rewardNameEdit.
 */
package com.mibenia.itime.ui.reward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import event.RewardChangedEvent;

import app.growth.model.IndexedText;

import app.provider.ActionTypeProvider;

import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.RewardRuleDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.RewardRule;
import com.mibenia.itime.provider.RecordSubTypeNormalProvider;
import com.mibenia.itime.provider.RecordTypeNormalProvider;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.UnitUtils;
import com.mibenia.itime.view.SwitchMultiButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.mibenia.itime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class AddRewardActivity extends BaseActivity {
    /**
     * Rule type requested by startWithRuleType, defaulting to 1; it only seeds a new rule, since
     * an edited rule keeps its own type.
     */
    private int ruleType;
    private View actionNameLayout;
    private TextView actionNameText;
    private View fromDateLayout;
    private View continueDayLayout;
    private TextView continueDayTipText;
    private View minutePerDayLayout;
    private TextView minutePerDayTipText;
    private TextView amountOneText;
    private TextView amountTwoText;
    private TextView unitText;
    private TextView startDateText;
    private EditText rewardNameEdit;
    private NestedScrollView contentScroll;
    /**
     * The one RewardRule that every dialog callback changes in place; saveReward stores it as it
     * stands, so the fields hold whatever the user last confirmed.
     */
    private RewardRule rule;
    /**
     * True only when the intent asks for edit mode and actually carries a rule; it decides update
     * versus insert and which of the save and delete buttons show.
     */
    private boolean isEdit;
    /**
     * Selection state shared between the type dialog and the sub-type dialog; selectionLevel 0
     * means only a main type was picked and 1 means a sub-type was picked too, as read by
     * updateActionName.
     */
    private RecordType selectedType;
    private RecordSubType selectedSubType;
    private int selectionLevel = 0;
    private SwitchMultiButton cycleTypeButton;
    private TextView saveButton;
    private TextView deleteButton;

    /**
     * Opens the screen in create mode; initViews uses ruleType to choose which amount rows are
     * shown.
     */
    public static void startWithRuleType(Context context, int ruleType) {
        Intent intent = new Intent(context, AddRewardActivity.class);
        intent.putExtra("ruleType", ruleType);
        intent.putExtra("isEdit", false);
        context.startActivity(intent);
    }

    /**
     * The rule travels as a Serializable extra; if it is null, initViews ends with isEdit false
     * and the screen acts as a create screen, though ruleType then defaults to 1.
     */
    public static void startForEdit(Context context, RewardRule rewardRule) {
        Intent intent = new Intent(context, AddRewardActivity.class);
        if (rewardRule != null) {
            intent.putExtra("rewardRule", rewardRule);
        }
        intent.putExtra("isEdit", true);
        context.startActivity(intent);
    }

    protected void onPostSetup() {
    }

    /**
     * Runs after initViews, because setupContentScroll attaches a focus listener to
     * rewardNameEdit, which must already be found.
     */
    protected void setupInsets() {
        setupContentScroll();
    }

    // Scrolls the content so the reward name input stays above the keyboard.
    private void adjustScrollForKeyboard() {
        // Both bottoms are in window coordinates; e.g. scroll view top 100, height 1500 and
        // keyboard 800 give a visible bottom of 800, so a field ending at 900 scrolls by 100 plus
        // a 16 dp margin.
        View rootView = contentScroll;
        WindowInsetsCompat armored = ViewCompat.getRootWindowInsets(rootView);
        // Stays 0 when no root insets are available, so the check then uses only the scroll view's
        // own bounds.
        int imeBottom = 0;
        if (armored != null) {
            imeBottom = armored.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        }

        int[] scrollPos = new int[2];
        contentScroll.getLocationInWindow(scrollPos);
        int visibleBottom = scrollPos[1] + contentScroll.getHeight() - imeBottom;

        int[] editPos = new int[2];
        rewardNameEdit.getLocationInWindow(editPos);
        int editBottom = editPos[1] + rewardNameEdit.getHeight();

        if (editBottom > visibleBottom) {
            int scrollBy = editBottom - visibleBottom + UnitUtils.dp2px(this, 16f);
            contentScroll.smoothScrollBy(0, scrollBy);
        }
    }

    /**
     * Posting lets the padding set by the inset listener be laid out first; the second check 200
     * ms later catches a keyboard inset that has grown in the meantime.
     */
    private void scrollToInput() {
        if (contentScroll == null || rewardNameEdit == null) return;
        contentScroll.post(() -> {
            adjustScrollForKeyboard();
            contentScroll.postDelayed(() -> adjustScrollForKeyboard(), 200);
        });
    }

    /**
     * Adds the keyboard height to the bottom padding of the scroll view's first child, so the
     * content can scroll above the keyboard.
     */
    private void setupContentScroll() {
        contentScroll = findViewById(ViewIds.nested_scroll_content);
        // Returns before the focus listener is attached, so with no scroll view or no child there
        // is no automatic scrolling at all.
        if (contentScroll == null || contentScroll.getChildCount() == 0) {
            return;
        }
        View childView = contentScroll.getChildAt(0);
        // Captured once so that each inset pass sets original plus keyboard height instead of
        // stacking; e.g. original 24 and keyboard 800 give 824, and a closed keyboard returns it
        // to 24.
        final int originalPaddingBottom = childView.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(contentScroll, (v, insets) -> {
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            int imeHeight = imeInsets.bottom;

            childView.setPadding(
                    childView.getPaddingLeft(),
                    childView.getPaddingTop(),
                    childView.getPaddingRight(),
                    originalPaddingBottom + imeHeight
            );

            // Scrolls only while the keyboard is open and the name field has focus, so other
            // fields are left where they are.
            if (imeHeight > 0 && rewardNameEdit.hasFocus()) {
                scrollToInput();
            }
            return insets;
        });

        // Forces a first inset pass so the padding matches the keyboard state as soon as the
        // screen opens.
        ViewCompat.requestApplyInsets(contentScroll);

        // Covers focusing the field while the keyboard is already open, when no new inset pass may
        // arrive.
        rewardNameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                scrollToInput();
            }
        });
    }

    protected void initViews() {
        rule = (RewardRule) getIntent().getSerializableExtra("rewardRule");
        // rule can be null here; the null check makes a missing rule fall back to create mode.
        isEdit = getIntent().getBooleanExtra("isEdit", false) && rule != null;
        ruleType = getIntent().getIntExtra("ruleType", 1);

        rewardNameEdit = findViewById(ViewIds.et_reward_name);
        actionNameLayout = findViewById(ViewIds.ll_action_name);
        actionNameText = findViewById(ViewIds.tv_action_name);
        fromDateLayout = findViewById(ViewIds.ll_from_date);
        startDateText = findViewById(ViewIds.tv_rule_start_date);
        continueDayLayout = findViewById(ViewIds.ll_continue_day);
        continueDayTipText = findViewById(ViewIds.tv_continue_day_tip);
        amountOneText = findViewById(ViewIds.tv_amount_one);
        minutePerDayLayout = findViewById(ViewIds.ll_minute_per_day);
        minutePerDayTipText = findViewById(ViewIds.tv_minute_per_day_tip);
        amountTwoText = findViewById(ViewIds.tv_amount_two);
        unitText = findViewById(ViewIds.tv_unit);

        cycleTypeButton = findViewById(ViewIds.smb_cycle_type);

        saveButton = findViewById(ViewIds.btn_save);
        deleteButton = findViewById(ViewIds.btn_delete);

        // In edit mode a rule whose status is not 0 becomes read-only: save is hidden and the
        // title changes, while delete stays visible.
        if (isEdit) {
            if (rule.status != 0) {
                saveButton.setVisibility(View.GONE);
                setTitle("详情");
            } else {
                setTitle("编辑");
            }
        } else {
            deleteButton.setVisibility(View.GONE);
            // Defaults for a new rule: cycling on (needCycle 1), today's date, amounts 30 and 60,
            // an empty name, and -1 in the ids and actionType to mean nothing chosen yet;
            // saveReward refuses actionType -1.
            rule = new RewardRule();
            rule.needCycle = 1;
            rule.type = ruleType;
            Calendar calendar = Calendar.getInstance();
            String dateString = DateTextUtils.formatDate(calendar.getTime());
            rule.startDate = dateString;
            rule.amountOne = 30;
            rule.rewardName = "";
            rule.amountTwo = 60;
            rule.mainTypeId = -1;
            rule.subTypeId = -1;
            rule.actionType = -1;
        }

        // Picks the visible rows per type; types 5–7 also force actionType to 1, which overrides a
        // stored value when editing. Any other type leaves the layout as inflated.
        switch (rule.type) {
            case 1:
                showBasicLayout();
                break;
            case 2:
                showDailyLayout();
                break;
            case 3:
                showCumulativeLayout();
                break;
            case 4:
                showCumulativeDailyLayout();
                break;
            case 5:
                rule.actionType = 1;
                showCumulativeValueLayout();
                break;
            case 6:
                rule.actionType = 1;
                showContinuousDailyValueLayout();
                break;
            case 7:
                rule.actionType = 1;
                showCumulativeDailyValueLayout();
                break;
        }

        // Must follow the switch, because the label is built from rule.actionType, which types 5–7
        // have just set.
        updateActionNameText();

        if (!TextUtils.isEmpty(rule.rewardName)) {
            rewardNameEdit.setText(rule.rewardName);
        }

        // The label texts come straight from the rule, so a new rule shows the defaults 30 and 60
        // and an edited rule its saved values.
        amountOneText.setText(String.valueOf(rule.amountOne));
        amountTwoText.setText(String.valueOf(rule.amountTwo));
        startDateText.setText(rule.startDate);

        // For types 5–7 the action row gets no click handler, so the forced actionType 1 cannot be
        // changed.
        if (rule.type != 5
                && rule.type != 6
                && rule.type != 7) {
            actionNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionTypeDialog();
                }
            });
        }

        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartDatePicker(rule.startDate);
            }
        });

        continueDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAmountOneDialog();
            }
        });

        // The same row edits amountTwo, as a currency amount for types 5–7 and as minutes for the
        // rest.
        minutePerDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rule.type == 5
                        || rule.type == 6
                        || rule.type == 7) {
                    showYuanDialog();
                } else {
                    showMinutesDialog();
                }
            }
        });

        cycleTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // The tab position is stored as needCycle directly, so the tab order must match
                // the values 0 and 1.
                rule.needCycle = position;
            }
        });

        // Only 0 and 1 map to a tab; any other stored value leaves the button on its default tab.
        if (rule.needCycle == 0 || rule.needCycle == 1) {
            cycleTypeButton.setSelectedTab(rule.needCycle);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveReward();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the rule loaded for editing; in create mode this button is hidden.
                confirmDelete(rule);
            }
        });
    }

    /**
     * Sets the main type id, resets subTypeId to -1 unless level is 1 with a sub-type, and marks
     * actionType 2; e.g. type id 5 and sub-type id 12 at level 1 give mainTypeId 5 and subTypeId
     * 12. A null type changes nothing.
     */
    public void updateActionName(RecordType type, RecordSubType subType, int level) {
        if (type != null) {
            actionNameText.setText(type.getTypeName());
            rule.mainTypeId = type.getTypeId();
            rule.subTypeId = -1;
            if (level == 1 && subType != null) {
                rule.subTypeId = subType.getId();
                actionNameText.setText(type.getTypeName() + "•" + subType.getTitle());
            }
            rule.actionType = 2;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_reward);
        // Default title; initViews runs after this and replaces it in edit mode.
        setTitle("添加");

        initViews();
        setupInsets();
        onPostSetup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button leaves without saving; other menu items fall through unhandled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Each layout helper toggles the days row (amountOne) and the per-day or total row (amountTwo)
     * and sets their tip labels; type 1 shows only the days row.
     */
    private void showBasicLayout() {
        continueDayLayout.setVisibility(View.VISIBLE);
        continueDayTipText.setText("连续");
        minutePerDayLayout.setVisibility(View.GONE);
    }

    private void showDailyLayout() {
        continueDayLayout.setVisibility(View.VISIBLE);
        continueDayTipText.setText("连续");
        minutePerDayLayout.setVisibility(View.VISIBLE);
        minutePerDayTipText.setText("每天");
    }

    private void showCumulativeLayout() {
        continueDayLayout.setVisibility(View.GONE);
        minutePerDayLayout.setVisibility(View.VISIBLE);
        minutePerDayTipText.setText("累计");
    }

    private void showCumulativeDailyLayout() {
        continueDayLayout.setVisibility(View.VISIBLE);
        continueDayTipText.setText("累计");
        minutePerDayLayout.setVisibility(View.VISIBLE);
        minutePerDayTipText.setText("每天");
    }

    /**
     * The value variants also set the unit label, marking amountTwo as a currency amount instead
     * of minutes.
     */
    private void showCumulativeValueLayout() {
        continueDayLayout.setVisibility(View.GONE);
        minutePerDayLayout.setVisibility(View.VISIBLE);
        minutePerDayTipText.setText("累计价值");
        unitText.setText("元");
    }

    private void showContinuousDailyValueLayout() {
        continueDayLayout.setVisibility(View.VISIBLE);
        continueDayTipText.setText("连续");
        minutePerDayLayout.setVisibility(View.VISIBLE);
        minutePerDayTipText.setText("每天价值");
        unitText.setText("元");
    }

    private void showCumulativeDailyValueLayout() {
        continueDayLayout.setVisibility(View.VISIBLE);
        continueDayTipText.setText("累计");
        minutePerDayLayout.setVisibility(View.VISIBLE);
        minutePerDayTipText.setText("每天价值");
        unitText.setText("元");
    }

    /**
     * If the type has no active sub-types, the main type is applied straight away; otherwise a
     * list opens with an extra entry at the top.
     */
    private void showSubTypeDialog(long typeId) {
        ArrayList<RecordSubType> subTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(typeId);
        if (subTypes.size() > 0) {

            MultiTypeAdapter adapter = new MultiTypeAdapter();
            RecordSubTypeNormalProvider provider = new RecordSubTypeNormalProvider(activity);
            adapter.register(RecordSubType.class, provider);

            Items items = new Items();
            // Entry with id -1 stands for the whole main type; choosing it applies selectionLevel
            // as showActionTypeDialog left it (0), so subTypeId becomes -1.
            RecordSubType allSubType = new RecordSubType();
            allSubType.setId(-1L);
            allSubType.setTitle("全部");
            allSubType.setColor("#000000");
            items.add(allSubType);

            items.addAll(subTypes);
            adapter.setItems(items);

            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title("选择")
                    .adapter(adapter, new LinearLayoutManager(activity))
                    .build();
            dialog.show();

            provider.setOnItemClickListener(new RecordSubTypeNormalProvider.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, RecordSubType model) {
                    if (model.getId() == -1) {
                        updateActionName(selectedType, selectedSubType, selectionLevel);
                        dialog.dismiss();
                    } else {
                        // A real sub-type raises the level to 1 so updateActionName records its
                        // id.
                        selectedSubType = model;
                        selectionLevel = 1;
                        updateActionName(selectedType, selectedSubType, selectionLevel);
                        dialog.dismiss();
                    }
                }
            });
        } else {
            updateActionName(selectedType, selectedSubType, selectionLevel);
        }
    }

    private void showActionTypeDialog() {
        // With no active record types, the dialog still offers the two fixed action entries.
        ArrayList<RecordType> recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        if (recordTypes != null) {

            // The list mixes two row kinds: IndexedText rows whose index maps directly to
            // actionType (0 and 1), and RecordType rows that lead on to sub-types.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            RecordTypeNormalProvider provider = new RecordTypeNormalProvider(activity);
            adapter.register(RecordType.class, provider);
            ActionTypeProvider actionTypeProvider = new ActionTypeProvider();
            adapter.register(IndexedText.class, actionTypeProvider);

            Items items = new Items();
            items.add(new IndexedText(0, "记录时间"));
            items.add(new IndexedText(1, "成长"));
            items.addAll(recordTypes);
            adapter.setItems(items);

            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title("选择")
                    .adapter(adapter, new LinearLayoutManager(activity))
                    .build();
            dialog.show();

            provider.setOnItemClickListener(new RecordTypeNormalProvider.OnItemClickListener() {
                @Override
                public void onItemClick(int pos, RecordType model) {
                    // Picking a record type resets the level to 0; a type id of -1 skips the
                    // sub-type dialog and applies the type as it is.
                    selectedType = model;
                    selectionLevel = 0;
                    if (model.getTypeId() != -1) {
                        showSubTypeDialog(model.getTypeId());
                    } else {
                        updateActionName(selectedType, selectedSubType, selectionLevel);
                    }
                    // The type dialog closes even when the sub-type dialog has just opened on top
                    // of it.
                    dialog.dismiss();
                }
            });

            actionTypeProvider.setListener(new ActionTypeProvider.ActionTypeClickListener() {
                @Override
                public void onActionTypeClick(int pos, IndexedText model) {
                    // A fixed entry sets only actionType; mainTypeId and subTypeId keep their old
                    // values.
                    rule.actionType = model.index;
                    updateActionNameText();
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Builds the label from the rule fields rather than the dialog state, so it also works for a
     * rule loaded for editing; actionType -1 keeps the placeholder, a missing record type keeps it
     * too, and a missing sub-type shows just the type name.
     */
    private void updateActionNameText() {
        String actionText = "**类型**";
        if (rule.actionType == 0) {
            actionText = "记录时间";
        } else if (rule.actionType == 1) {
            actionText = "成长";
        } else if (rule.actionType == 2) {
            RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(rule.mainTypeId);
            if (recordType != null) {
                actionText = recordType.getTypeName();
                RecordSubType subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(rule.subTypeId);
                if (subType != null) {
                    actionText = actionText + "•" + subType.getTitle();
                }
            }
        }
        actionNameText.setText(actionText);
    }

    /**
     * Input is numeric and limited to 1–6 characters, so it is never empty; a value below 1 such
     * as "0" or "000" shows a toast and leaves amountOne unchanged.
     */
    public void showAmountOneDialog() {
        int currentDays = rule.amountOne;
        new MaterialDialog.Builder(activity)
                .title("多少天")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 6)
                .input("请输天数", String.valueOf(currentDays), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (Integer.parseInt(input.toString()) >= 1) {
                            int days = Integer.parseInt(input.toString());
                            rule.amountOne = days;
                            amountOneText.setText(String.valueOf(days));
                        } else {
                            ToastUtils.show(activity, "不能少于1天");
                        }
                    }
                })
                .show();
    }

    /**
     * Same pattern as the days dialog, but for amountTwo in minutes, with up to 8 digits.
     */
    public void showMinutesDialog() {
        int currentMinutes = rule.amountTwo;
        new MaterialDialog.Builder(activity)
                .title("多少分钟")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 8)
                .input("请输分钟数", String.valueOf(currentMinutes), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (Integer.parseInt(input.toString()) >= 1) {
                            int minutes = Integer.parseInt(input.toString());
                            rule.amountTwo = minutes;
                            amountTwoText.setText(String.valueOf(minutes));
                        } else {
                            ToastUtils.show(activity, "不能少于1分钟");
                        }
                    }
                })
                .show();
    }

    /**
     * Same pattern, writing amountTwo as a currency amount for the value rule types.
     */
    public void showYuanDialog() {
        int currentAmount = rule.amountTwo;
        new MaterialDialog.Builder(activity)
                .title("多少元")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 8)
                .input("请输多少元", String.valueOf(currentAmount), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (Integer.parseInt(input.toString()) >= 1) {
                            int amount = Integer.parseInt(input.toString());
                            rule.amountTwo = amount;
                            amountTwoText.setText(String.valueOf(amount));
                        } else {
                            ToastUtils.show(activity, "不能少于1元");
                        }
                    }
                })
                .show();
    }

    /**
     * The picker opens at the date parsed from rule.startDate, and the choice is stored back
     * through DateTextUtils.formatDate, so it has the same format as the default set in initViews.
     */
    private void showStartDatePicker(String startDate) {
        Date date = DateTextUtils.parseDate(startDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selectedCal = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, matching the month passed to
                // newInstance below.
                selectedCal.set(Calendar.YEAR, year);
                selectedCal.set(Calendar.MONTH, monthOfYear);
                selectedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateString = DateTextUtils.formatDate(selectedCal.getTime());
                rule.startDate = dateString;
                startDateText.setText(rule.startDate);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    private void saveReward() {
        String rewardName = rewardNameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(rewardName)) {
            ToastUtils.show(activity, "请输入奖品");
            return;
        }

        // actionType -1 is the create-mode default, so a new rule cannot be saved until an action
        // is picked.
        if (rule.actionType == -1) {
            ToastUtils.show(activity, "请选择动作类型");
            return;
        }

        rule.rewardName = rewardName;

        if (isEdit) {
            RewardRuleDbManager.getInstance().update(rule);
        } else {
            // A new rule takes the current time in milliseconds as its id; edited rules keep their
            // existing id.
            rule.id = Calendar.getInstance().getTimeInMillis();
            RewardRuleDbManager.getInstance().insert(rule);
        }

        // Tells subscribers the rules changed so they can reload, before the screen closes.
        EventBus.getDefault().post(new RewardChangedEvent());

        finish();
    }

    /**
     * Asks for confirmation, then deletes the given rule, posts the same change event as
     * saveReward and closes the screen.
     */
    public void confirmDelete(RewardRule rule) {
        new MaterialDialog.Builder(activity)
                .title("删除")
                .content("确定要删除该奖赏吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        RewardRuleDbManager.getInstance().delete(rule);
                        EventBus.getDefault().post(new RewardChangedEvent());
                        finish();
                    }
                }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
    }

}
