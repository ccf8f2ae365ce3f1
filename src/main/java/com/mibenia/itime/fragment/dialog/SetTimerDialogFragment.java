/*
 * A bottom-sheet dialog for starting a timer or, when opened with "from" set to 1, for changing
 * the type and comment of the timer already running. onCreateView binds the views, reads the
 * arguments and saved preferences, then loads record types, which in turn loads the selected
 * type's sub-types and comment suggestions. Type and sub-type choices live in the index fields and
 * in typeId and subTypeId, which are kept in step on each selection. The mode switch and time
 * picker share pickedHour and pickedMinute, which hold a clock time in mode 0 and a duration in
 * mode 1. confirmStart either builds a TimeRecord and starts timing, or stores the new ids in
 * preferences and posts TimerStartEvent.
 */
package com.mibenia.itime.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.TimerStartEvent;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.CommentActivity;
import com.mibenia.itime.ui.RecordSubTypeListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.ui.time.TomatoSettingActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.view.SwitchMultiButton;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;

import callback.DismissListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.provider.RecordTypeProvider;
import app.provider.CommentProvider;
import app.provider.RecordSubTypeProvider;

import app.growth.model.TimeRecord;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event2.RecordSubTypeChangedEvent;
import app.event2.SubTypeChangedEvent;
import app.event2.RecordTypeChangedEvent;

public class SetTimerDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private TextView tipText;
    private TextView startTimeText;
    private TextView startTimerButton;
    private RecyclerView recordTypeRecyclerView;
    private RecyclerView subTypeRecyclerView;
    private EditText commentEdit;
    private SwitchMultiButton modeSwitch;
    // 来源：0 开始新计时，1 修改当前计时
    private int sourceType = 0;

    private MultiTypeAdapter recordTypeAdapter;
    private PreferenceManager preferenceManager;
    private DismissListener dismissListener;
    private Calendar calendar;
    /**
     * Timer mode as the switch tabs set it: 0 counts up from a start time, 1 counts down a
     * duration, 2 uses the tomato-clock settings; it is also saved with setTimingType.
     */
    private int timerMode;
    // 开始时间是否是当前时间
    private boolean isCurrentTime = false;
    // 当前时间
    private int currentHour;
    private int currentMinute;
    // 开始时间
    private int startHour;
    private int startMinute;
    // 时长
    private int durationHours = 0;
    private int durationMinutes = 25;
    // 暂存的记录类型
    private int selectedTypeIndex = 0;
    private SwitchMultiButton focusTypeSwitch;
    private View timeTypeContainer;
    private View startTimeContainer;
    private View subTypeContainer;
    private MultiTypeAdapter subTypeAdapter;
    private Items subTypeItems;
    private Items recordTypeItems;
    private List subTypes;
    /**
     * -1 means no record type has been chosen yet; loadRecordTypes replaces it with the id of the
     * selected type when the list is not empty.
     */
    private long typeId = -1L;
    /**
     * -1 means no sub-type; loadSubTypes sets it back to -1 whenever the current type has no
     * active sub-types.
     */
    private long subTypeId = -1L;
    private int selectedSubTypeIndex = 0;
    private List recordTypes;
    private boolean pendingFlag = false;
    private TimePickerDialog timePickerDialog;
    /**
     * Initial value handed to the time picker: a clock time in count-up mode and hours and minutes
     * of duration in countdown mode.
     */
    private int pickedHour;
    private int pickedMinute;

    /**
     * Request code used to match the CommentActivity result in onActivityResult.
     */
    private int commentRequestCode = 10001;
    private boolean focusModeOn = false;

    //评论联想
    private boolean commentThinkEnabled = false;
    private View commentThinkContainer;
    private RecyclerView commentThinkRecyclerView;
    private MultiTypeAdapter commentThinkAdapter;
    private Items commentThinkItems;

    private View focusModeContainer;
    private TextView focusModeTip;



    /**
     * Converts the duration to seconds and saves it as the countdown length before showing it,
     * e.g. 1 hour 30 minutes becomes 3600 + 1800 = 5400 seconds. The text omits the zero part:
     * 0h25m shows only minutes, 2h0m only hours. Hours and minutes index ThemeColors.HOURS and
     * ThemeColors.MINUTES, so they must stay within those arrays.
     */
    private void updateTimeText() {
        long duration = durationHours * 3600 + durationMinutes * 60L;
        preferenceManager.setTimngCountDown(duration);
        if (durationHours == 0) {
            startTimeText.setText(ThemeColors.MINUTES[durationMinutes] + "分钟");
        } else {
            if (durationMinutes == 0) {
                startTimeText.setText(ThemeColors.HOURS[durationHours] + "小时");
            } else {
                startTimeText.setText(ThemeColors.HOURS[durationHours] + "小时" + ThemeColors.MINUTES[durationMinutes] + "分钟");
            }
        }
    }

    /**
     * Does nothing unless suggestions were enabled and set up in setupCommentThink. Queries past
     * comments for the selected type whose text contains the trimmed keyword, wrapping it in % on
     * both sides, and hides the suggestion row when nothing matches.
     */
    private void refreshCommentThinks() {
        if (commentThinkEnabled && commentThinkRecyclerView != null) {
            String keyword = commentEdit.getText().toString().trim();
            RecordType recordType = (RecordType) recordTypes.get(selectedTypeIndex);
            if (recordType != null) {
                // The result replaces the whole item list, so old suggestions never linger after
                // the keyword changes.
                ArrayList data = RecordDbManager.getInstance().getCommentThinkByDate("%" + keyword + "%", recordType.getTypeId());
                commentThinkItems.clear();
                commentThinkItems.addAll(data);
                commentThinkAdapter.notifyDataSetChanged();
                if (commentThinkItems.size() == 0) {
                    commentThinkContainer.setVisibility(View.GONE);
                } else {
                    commentThinkContainer.setVisibility(View.VISIBLE);
                }
            } else {
                commentThinkContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skipped entirely when the comment-suggestion preference is off, leaving the comment-think
     * fields null; refreshCommentThinks checks for that.
     */
    private void setupCommentThink(View view) {
        commentThinkEnabled = preferenceManager.getCommentThink();
        if (!commentThinkEnabled) {
            return;
        }
        commentThinkContainer = view.findViewById(ViewIds.ll_comment_think);
        commentThinkRecyclerView = view.findViewById(ViewIds.rv_comment_think);
        commentThinkAdapter = new MultiTypeAdapter();
        commentThinkItems = new Items();
        CommentProvider commentProvider = new CommentProvider();
        commentProvider.setListener(new CommentProvider.CommentClickListener() {
            @Override
            public void onCommentClick(String comment) {
                // Clearing first puts the cursor at position 0, so the chosen suggestion replaces
                // the comment rather than being appended to it.
                commentEdit.setText("");
                int index = commentEdit.getSelectionStart();
                commentEdit.getText().insert(index, comment);
            }
        });

        commentThinkAdapter.register(String.class,commentProvider);
        commentThinkAdapter.setItems(commentThinkItems);
        // One row laid out horizontally, so suggestions scroll sideways in a single line.
        commentThinkRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false));
        commentThinkRecyclerView.setAdapter(commentThinkAdapter);

        view.findViewById(ViewIds.tv_comment_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for the current type with the current text; the
                // chosen text comes back through onActivityResult with commentRequestCode.
                CommentActivity.startFromFragment(getActivity(), SetTimerDialogFragment.this, commentEdit.getText().toString(), commentRequestCode, typeId);
            }
        });

        // Attached only after initArguments has already set the comment, so that setText does not
        // run refreshCommentThinks before recordTypes has been loaded.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCommentThinks();
            }
        });
    }

    /**
     * Must run after initViews, since it writes to several views. Without arguments none of the
     * mode switch setup below runs, and sourceType stays 0.
     */
    private void initArguments() {
        calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        Bundle args = getArguments();
        if (args != null) {
            sourceType = args.getInt("from", 0);
            typeId = args.getLong("checTypeId", -1L);
            this.subTypeId = args.getLong("checkSubTypeId", -1L);
            // Edit mode: the start-time, timer-mode and focus-mode rows are hidden because only
            // type, sub-type and comment can change, and the ids from the running timer override
            // the ones passed in the arguments.
            if (sourceType == 1) {
                commentEdit.setText(preferenceManager.getTimerRecordComment());
                startTimerButton.setText("保存修改");
                isCurrentTime = false;
                timeTypeContainer.setVisibility(View.GONE);
                startTimeContainer.setVisibility(View.GONE);
                focusModeContainer.setVisibility(View.GONE);
                typeId = preferenceManager.getTimingInvestId();
                this.subTypeId = preferenceManager.getTimingSubInvestId();
            } else {
                startHour = currentHour;
                startMinute = currentMinute;
                startTimeText.setText("当前时间");
                isCurrentTime = true;
                // The listener is set before the saved mode is applied below, so selecting that
                // tab can run the same branch a user tap would.
                modeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        switch (position) {
                            case 0:
                                // Count-up: the picker will open on the current time, and the
                                // start-time label is refreshed against startHour and startMinute.
                                pickedHour = currentHour;
                                pickedMinute = currentMinute;
                                timerMode = 0;
                                tipText.setText("开始时间");
                                updateStartTimeText();
                                break;
                            case 1:
                                timerMode = 1;
                                tipText.setText("倒计时时长");
                                long duration = preferenceManager.getTimngCountDown();
                                preferenceManager.setTimngCountDown(duration);
                                // The saved length in seconds is split back into hours and
                                // minutes, e.g. 5400 gives 5400 / 3600 = 1 hour and (5400 % 3600)
                                // / 60 = 30 minutes; those also become the picker's starting
                                // values.
                                durationHours = (int) duration / (3600);
                                durationMinutes = (int) (duration % 3600) / (60);
                                updateTimeText();
                                pickedHour = durationHours;
                                pickedMinute = durationMinutes;
                                break;
                            case 2:
                                timerMode = 2;
                                tipText.setText("番茄钟设置");
                                startTimeText.setText("前往设置");
                                break;
                        }
                        // Each tab change is persisted, so the dialog reopens in the last used
                        // mode.
                        preferenceManager.setTimingType(timerMode);
                    }
                });

                // Only the values 0, 1 and 2 select a tab; any other saved value leaves the switch
                // untouched.
                timerMode = preferenceManager.getTimingType();
                switch (timerMode) {
                    case 0:
                        modeSwitch.setSelectedTab(0);
                        break;
                    case 1:
                        modeSwitch.setSelectedTab(1);
                        break;
                    case 2:
                        modeSwitch.setSelectedTab(2);
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the sub-type grid for typeId from scratch on every call. The sub-type whose id
     * equals subTypeId is selected, falling back to the first one, and subTypeId is then reset to
     * the selected item's id, so a sub-type left over from another type is replaced.
     */
    private void loadSubTypes() {
        subTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(typeId);
        if (subTypes.size() > 0) {
            selectedSubTypeIndex = 0;
            subTypeContainer.setVisibility(View.VISIBLE);
            if (this.subTypeId != -1) {
                for (int i = 0; i < subTypes.size(); i++) {
                    RecordSubType recordSubType = (RecordSubType) subTypes.get(i);
                    if (recordSubType.getId() == this.subTypeId) {
                        selectedSubTypeIndex = i;
                        break;
                    }
                }
            }

            if (selectedSubTypeIndex >= subTypes.size()) {
                selectedSubTypeIndex = 0;
            }

            if (subTypes.size() > selectedSubTypeIndex && selectedSubTypeIndex != -1) {
                this.subTypeId = ((RecordSubType) subTypes.get(selectedSubTypeIndex)).getId();
            }

            // The edit tile is appended to subTypes itself, so the last index of subTypes always
            // means "edit" in the click handler below, and real sub-types occupy indices 0 to size
            // - 2.
            RecordSubType recordSubType = new RecordSubType();
            recordSubType.setColor("#FF556270");
            recordSubType.setTitle("✎");
            subTypes.add(recordSubType);// 添加一个修改按钮
            subTypeAdapter = new MultiTypeAdapter();
            subTypeItems = new Items();
            subTypeItems.addAll(subTypes);
            // The provider receives the starting index; later selections only update the fields
            // here and refresh the adapter.
            RecordSubTypeProvider recordSubTypeProvider = new RecordSubTypeProvider(getContext(), selectedSubTypeIndex);
            recordSubTypeProvider.setListener(new RecordSubTypeProvider.RecordSubTypeListener() {
                @Override
                public void onSubTypeSelected(int index) {
                    // The edit tile opens the sub-type list of the current record type; the list
                    // is refreshed through the sub-type change events handled at the end of this
                    // class.
                    if (index == subTypes.size() - 1) {
                        if (recordTypes.size() > selectedTypeIndex) {
                            RecordSubTypeListActivity.start(getContext(), (RecordType) recordTypes.get(selectedTypeIndex));
                        }
                    } else if (index >= 0 && subTypes.size() > index) {
                        selectedSubTypeIndex = index;
                        subTypeId = ((RecordSubType) subTypes.get(selectedSubTypeIndex)).getId();
                        subTypeAdapter.notifyDataSetChanged();
                    }
                }
            });

            subTypeAdapter.register(RecordSubType.class,recordSubTypeProvider);
            subTypeAdapter.setItems(subTypeItems);
            subTypeRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
            subTypeRecyclerView.setAdapter(subTypeAdapter);
        } else {
            // No active sub-types: the row is hidden and the -1 values tell confirmStart and the
            // edit path that none is chosen.
            subTypeId = -1;
            selectedSubTypeIndex = -1;
            subTypeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the active record types and picks the one matching typeId. If none matches, the
     * previous selectedTypeIndex is kept unless it is now out of range, in which case the first
     * type is used. typeId is then synced to the selected type, so an id that was not found is
     * replaced.
     */
    private void loadRecordTypes() {
        recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        if (typeId != -1) {
            for (int i = 0; i < recordTypes.size(); i++) {
                RecordType recordType = (RecordType) recordTypes.get(i);
                if (recordType.getTypeId() == typeId) {
                    selectedTypeIndex = i;
                    break;
                }
            }
        }

        if (selectedTypeIndex >= recordTypes.size()) {
            selectedTypeIndex = 0;
        }

        // With an empty list typeId keeps its old value, and the list then holds only the edit
        // tile.
        if (recordTypes.size() > selectedTypeIndex) {
            typeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
        }

        RecordType recordType = new RecordType();
        recordType.setTypeColor(ThemeColors.EDIT_COLOR);
        recordType.setTypeName("✎");
        // As with sub-types, the edit tile is the last element of recordTypes, so size - 1 is the
        // edit index and the real types come before it.
        recordTypes.add(recordType);// 添加一个修改按钮
        recordTypeAdapter = new MultiTypeAdapter();
        recordTypeItems = new Items();
        recordTypeItems.addAll(recordTypes);

        RecordTypeProvider provider = new RecordTypeProvider(getContext(), selectedTypeIndex);
        provider.setClickListener(new RecordTypeProvider.RecordTypeClickListener() {
            @Override
            public void onItemClick(int index) {
                // The edit tile opens the type list screen; the list here is reloaded when a
                // RecordTypeChangedEvent arrives.
                if (index == recordTypes.size() - 1) {
                    // 跳转到修改页面
                    ActivityNavigator.startActivity(getActivity(), RecordTypeListActivity.class, null);
                } else if (index >= 0 && recordTypes.size() > index) {
                    selectedTypeIndex = index;
                    typeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
                    recordTypeAdapter.notifyDataSetChanged();
                    // Changing type reloads sub-types for the new typeId and re-filters comment
                    // suggestions by the new type.
                    loadSubTypes();
                    refreshCommentThinks();
                }
            }
        });

        recordTypeAdapter.register(RecordType.class,provider);
        recordTypeAdapter.setItems(recordTypeItems);
        recordTypeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        recordTypeRecyclerView.setAdapter(recordTypeAdapter);

        // Sub-types and suggestions depend on the typeId and selectedTypeIndex just settled above,
        // so they must load after them.
        loadSubTypes();
        refreshCommentThinks();
    }

    /**
     * Binds views and click handlers. The focus switch treats tab 0 as on and tab 1 as off, and
     * the tip text is shown only while focus mode is on.
     */
    private void initViews(View view) {
        recordTypeRecyclerView = (RecyclerView) view.findViewById(ViewIds.rv_record_type);
        subTypeContainer = view.findViewById(ViewIds.ll_subtype);
        subTypeRecyclerView = (RecyclerView) view.findViewById(ViewIds.rv_record_subtype);
        startTimeContainer = view.findViewById(ViewIds.ll_start_time);
        startTimeText = (TextView) view.findViewById(ViewIds.tv_start_time);
        commentEdit = (EditText) view.findViewById(ViewIds.et_comment);
        startTimerButton = (TextView) view.findViewById(ViewIds.btn_start_timer);
        modeSwitch = (SwitchMultiButton) view.findViewById(ViewIds.switchmultibutton);
        tipText = (TextView) view.findViewById(ViewIds.tv_tip);
        timeTypeContainer = view.findViewById(ViewIds.rl_time_type);
        startTimeContainer.setOnClickListener(this);
        startTimerButton.setOnClickListener(this);

        this.modeSwitch.setSelectedColor(ThemeUtils.getThemeColor(getContext()));
        this.startTimerButton.setBackground(new ColorDrawable(ThemeUtils.getThemeColor(getContext())));

        focusModeContainer = view.findViewById(ViewIds.ll_focus_mode);
        focusModeTip = (TextView) view.findViewById(ViewIds.tv_focus_mode_tip);

        focusTypeSwitch = (SwitchMultiButton) view.findViewById(ViewIds.smb_focus_type);
        focusTypeSwitch.setSelectedColor(ThemeUtils.getThemeColor(getContext()));
        focusTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                if (position == 0) focusModeOn = true;
                else focusModeOn = false;
                if (focusModeOn)
                    focusModeTip.setVisibility(View.VISIBLE);
                else
                    focusModeTip.setVisibility(View.GONE);
            }
        });
        // focusModeOn starts false, so the dialog opens with tab 1, focus mode off.
        if (focusModeOn) focusTypeSwitch.setSelectedTab(0);
        else focusTypeSwitch.setSelectedTab(1);
    }

    /**
     * Reuses one picker instance, re-initialising it with the current picked values each time it
     * is shown. Seconds are disabled and the last argument asks for 24-hour mode, which suits both
     * clock times and durations in hours.
     */
    private void showTimePicker() {
        if (timePickerDialog == null) {
            timePickerDialog = TimePickerDialog.newInstance(this, pickedHour, pickedMinute, 0, true);
        } else {
            timePickerDialog.initialize(this, pickedHour, pickedMinute, 0, true);
        }
        timePickerDialog.vibrate(true);
        timePickerDialog.enableSeconds(false);
        if (timerMode == 0)
            timePickerDialog.setTitle("正计时开始时间");
        else
            timePickerDialog.setTitle("倒计时时长");

        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        timePickerDialog.show(getActivity().getSupportFragmentManager(), "timePickerDialog");
    }

    /**
     * The comment is saved to preferences before either branch, so it is kept in both new-timer
     * and edit modes.
     */
    private void confirmStart() {
        KeyboardUtils.hideKeyboard(getActivity());
        preferenceManager.setTimerRecordComment(commentEdit.getText().toString());
        if (sourceType == 0) {
            // A fresh Calendar gives today's date and the current time. Only a count-up timer with
            // a chosen past time gets its hour and minute replaced; countdown and tomato timers
            // start now.
            calendar = Calendar.getInstance();
            if (timerMode == 0) {
                if (!isCurrentTime) {
                    calendar.set(Calendar.HOUR_OF_DAY, startHour);
                    calendar.set(Calendar.MINUTE, startMinute);
                }
            }

            TimeRecord timeRecord = new TimeRecord
                    .TimeRecordBuilder()
                    .setAlarmId(0)
                    .setAlarmType(timerMode)
                    .setRemindTime(((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId())// 记录类型id
                    .setEndTime(this.subTypeId)// 记录子类型
                    .setRingtoneUri(commentEdit.getText().toString())// 备注
                    .setVibrate(focusModeOn) // 专注模式
                    .setStartTime(calendar.getTimeInMillis())// 开始时间
                    .setDuration(preferenceManager.getTimngCountDown())// 倒计时时长
                    .setSpacing(preferenceManager.getTomatoSmallBreakDuration())
                    .setIconSize(preferenceManager.getTomatoBigBreakDuration())
                    .setTextSize(preferenceManager.getTomatoWorkSessionDuration())
                    .setColumns(preferenceManager.getTomatoWorkSettionsUntilBigBreak())
                    .build();

            // The comment box is cleared after starting so a later new timer does not reuse it.
            TimingHelper.startTimingWithState(getActivity(), timeRecord);
            commentEdit.setText("");
            dismiss();
        } else {
            // Edit mode does not build a record; it stores the new type and sub-type ids as the
            // running timer's ids and posts TimerStartEvent for other screens to pick up.
            preferenceManager.setTimingInvestId(((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId());
            preferenceManager.setTimingSubInvestId(subTypeId);
            EventBus.getDefault().post(new TimerStartEvent());
            dismiss();
        }
    }

    /**
     * Shows the start time, or the current-time label when it equals the current hour and minute.
     * isCurrentTime matters in confirmStart: when true the start is taken from the clock at
     * confirm time, not from the stored hour and minute.
     */
    private void updateStartTimeText() {
        if (startHour == currentHour && startMinute == currentMinute) {
            startTimeText.setText("当前时间");
            isCurrentTime = true;
        } else {
            startTimeText.setText(ThemeColors.HOURS[startHour] + ":" + ThemeColors.MINUTES[startMinute]);
            isCurrentTime = false;
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        pickedHour = hourOfDay;
        pickedMinute = minute;
        calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        if (timerMode == 0) {
            if (pickedHour * 60 + pickedMinute > currentHour * 60 + currentMinute) {
                pickedHour = startHour;
                pickedMinute = startMinute;
                ToastUtils.showToast(getActivity(), "开始时间不能大于当前时间");
                return;
            }
            startHour = pickedHour;
            startMinute = pickedMinute;
            updateStartTimeText();
        } else {
            if (pickedHour == 0 && pickedMinute == 0) {
                ToastUtils.showToast(getActivity(), "倒计时时长不能少于1分钟");
                return;
            }
            durationHours = pickedHour;
            durationMinutes = pickedMinute;
            updateTimeText();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == commentRequestCode) {
            if (data != null) {
                String result = data.getStringExtra("text");
                if (!TextUtils.isEmpty(result)) {
                    commentEdit.setText("");
                    int index = commentEdit.getSelectionStart();
                    commentEdit.getText().insert(index, result);
                } else {
                    commentEdit.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_start_timer) {
            confirmStart();
        } else if (id == ViewIds.ll_start_time) {
            // In count-up mode the picker opens on the current time only while the start is still
            // "now"; after a custom time was picked it reopens on that time. Countdown opens on
            // the current duration, and tomato mode opens its settings screen instead.
            switch (timerMode) {
                case 0:
                    if (isCurrentTime) {
                        calendar = Calendar.getInstance();
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        currentMinute = calendar.get(Calendar.MINUTE);
                        pickedHour = currentHour;
                        pickedMinute = currentMinute;
                    }
                    showTimePicker();
                    break;
                case 1:
                    showTimePicker();
                    break;
                case 2:
                    TomatoSettingActivity.start(getActivity());
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Registration happens here so the sub-type and type change events below can reach this
        // dialog while it is open.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the preferences are needed by initArguments, initArguments needs the
        // views, the suggestion row must exist before loadRecordTypes calls refreshCommentThinks,
        // and typeId from the arguments must be set before types are loaded.
        View view = inflater.inflate(Layouts.fragment_dialog_set_timer, container, false);
        this.preferenceManager = new PreferenceManager(getActivity());
        this.initViews(view);
        this.initArguments();
        this.setupCommentThink(view);
        this.loadRecordTypes();
        return view;
    }

    @Override
    public void onDestroy() {
        // The listener, when set, is called before the fragment's own teardown.
        if (dismissListener != null) dismissListener.onDismiss();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        loadSubTypes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordSubTypeChangedEvent event) {
        loadSubTypes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        loadRecordTypes();
    }
}
