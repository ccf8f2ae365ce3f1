/*
 * Shows the tomato timer settings screen: four preferences whose summaries display the stored
 * values, each opening a numeric input dialog when tapped. onCreate inflates the preference XML,
 * creates the PreferenceManager, looks up the four Preference objects and fills their summaries,
 * in that order, because updateSummaries and the dialogs dereference those fields. A valid entry
 * from any dialog is saved through PreferenceManager, refreshed in its own summary and announced
 * with a TimingChangedEvent on the default EventBus.
 */
package app.time;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.InputType;

import app.event.TimingChangedEvent;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.manager.PreferenceManager;

import com.mibenia.itime.utils.ToastUtils;

import app.res.StringIds;
import app.res.XmlIds;

public class TomatoSettingsFragment extends PreferenceFragment {

    /**
     * Filled by bindPreferences; null until onCreate has run it.
     */
    private Preference workSessionDurationPref;
    private Preference smallBreakDurationPref;
    private Preference bigBreakDurationPref;
    private Preference workSessionsUntilBigBreakPref;

    /**
     * Created in onCreate from the activity; every dialog callback reads and writes settings
     * through it.
     */
    private PreferenceManager preferenceManager;

    /**
     * Each summary passes the current stored value to a format string: format_minite_time for the
     * three durations, format_count for the session count. bindPreferences must have run first.
     */
    public void updateSummaries() {

        workSessionDurationPref.setSummary(
                getString(StringIds.format_minite_time, preferenceManager.getTomatoWorkSessionDuration()));

        smallBreakDurationPref.setSummary(
                getString(StringIds.format_minite_time, preferenceManager.getTomatoSmallBreakDuration()));

        bigBreakDurationPref.setSummary(
                getString(StringIds.format_minite_time, preferenceManager.getTomatoBigBreakDuration()));

        workSessionsUntilBigBreakPref.setSummary(
                getString(StringIds.format_count, preferenceManager.getTomatoWorkSettionsUntilBigBreak()));

    }

    /**
     * Looks up each preference by the key string resource it was declared with in the XML; a key
     * absent from the inflated screen leaves that field null.
     */
    public void bindPreferences() {

        workSessionDurationPref = findPreference(
                getString(StringIds.pf_tomato_work_session_duration));

        smallBreakDurationPref = findPreference(
                getString(StringIds.pf_tomato_small_break_duration));

        bigBreakDurationPref = findPreference(
                getString(StringIds.pf_tomato_big_session_duration));

        workSessionsUntilBigBreakPref = findPreference(
                getString(StringIds.pf_tomato_work_sessions_until_big_break));

    }

    public void showBigBreakDialog() {

        // Input is limited to digits and to one or two characters, so a big break can be at most
        // 99. The field starts with the current value.
        new MaterialDialog.Builder(getActivity())
                .title(StringIds.tomato_big_break_duration)
                .inputType(InputType.TYPE_CLASS_NUMBER).inputRange(1, 2)
                .input(getString(StringIds.dialog_big_break_duration_hint),
                        String.valueOf(preferenceManager
                                .getTomatoBigBreakDuration()),
                        new MaterialDialog.InputCallback() {

                            @Override
                            public void onInput(MaterialDialog dialog,
                                                    CharSequence input) {

                                // Zero, including "00", is rejected with a toast, and nothing is
                                // saved or posted.
                                if(Integer.parseInt(input.toString()) >= 1){
                                    preferenceManager
                                            .setTomatoBigBreakDuration(Integer.parseInt(input.toString()));

                                    // The summary is rebuilt from the value read back out of
                                    // PreferenceManager, so it shows what was actually stored.
                                    bigBreakDurationPref
                                            .setSummary(
                                                    getString(StringIds.format_minite_time,
                                                            preferenceManager
                                                                    .getTomatoBigBreakDuration()));

                                    // Posted only after the new value is stored, so subscribers
                                    // that read PreferenceManager see it.
                                    EventBus.getDefault().post(new TimingChangedEvent());
                                }else{
                                    ToastUtils.show(getActivity(),"时长不能少于1分钟");
                                }

                            }
                        }).positiveText("确定").negativeText("取消").show();

    }

    public void showSmallBreakDialog() {

        // Same flow as the big break dialog, applied to the small break duration, also with a
        // two-character limit.
        new MaterialDialog.Builder(getActivity())
                .title(StringIds.tomato_small_break_duration)
                .inputType(InputType.TYPE_CLASS_NUMBER).inputRange(1, 2)
                .input(getString(
                        StringIds.dialog_small_break_duration_hint),
                        String.valueOf(preferenceManager
                                .getTomatoSmallBreakDuration()),
                        new MaterialDialog.InputCallback() {

                            @Override
                            public void onInput(MaterialDialog dialog,
                                                    CharSequence input) {
                                if (Integer.parseInt(input.toString()) >= 1) {
                                    preferenceManager
                                            .setTomatoSmallBreakDuration(Integer.parseInt(input.toString()));

                                    smallBreakDurationPref
                                            .setSummary(
                                                    getString(StringIds.format_minite_time,
                                                            preferenceManager
                                                                    .getTomatoSmallBreakDuration()));
                                    EventBus.getDefault().post(new TimingChangedEvent());
                                }else{
                                    ToastUtils.show(getActivity(),"时长不能少于1分钟");
                                }

                            }
                        }).positiveText("确定").negativeText("取消").show();

    }

    public void showWorkSessionDialog() {

        // Unlike the break dialogs, the work session allows up to three digits, so any value from
        // 1 to 999 is accepted.
        new MaterialDialog.Builder(getActivity())
                .title(StringIds.tomato_work_session_duration)
                .inputType(InputType.TYPE_CLASS_NUMBER).inputRange(1, 3)
                .input(getString(StringIds.dialog_work_session_duration_hint),
                        String.valueOf(preferenceManager
                                .getTomatoWorkSessionDuration()),
                        new MaterialDialog.InputCallback() {

                            @Override
                            public void onInput(MaterialDialog dialog,
                                                    CharSequence input) {
                                if (Integer.parseInt(input.toString()) >= 1) {
                                    preferenceManager
                                            .setTomatoWorkSessionDuration(Integer.parseInt(input.toString()));
                                    workSessionDurationPref
                                            .setSummary(
                                                    getString(StringIds.format_minite_time,
                                                            preferenceManager
                                                                    .getTomatoWorkSessionDuration()));
                                    EventBus.getDefault().post(new TimingChangedEvent());

                                }else{
                                    ToastUtils.show(getActivity(),"时长不能少于1分钟");
                                }

                            }
                        }).positiveText("确定").negativeText("取消").show();
    }

    public void showWorkSessionsUntilBigBreakDialog() {

        // Sets how many work sessions come before a big break; getTimingDuration picks the big
        // break when the current setting equals this count. Two digits allow 1 to 99.
        new MaterialDialog.Builder(getActivity())
                .title(StringIds.tomato_work_sessions_until_big_break)
                .inputType(InputType.TYPE_CLASS_NUMBER).inputRange(1, 2)
                .input(getString(
                        StringIds.dialog_btomato_work_sessions_until_big_break_hint),
                        String.valueOf(preferenceManager
                                .getTomatoWorkSettionsUntilBigBreak()),
                        new MaterialDialog.InputCallback() {

                            @Override
                            public void onInput(MaterialDialog dialog,
                                                    CharSequence input) {
                                if (Integer.parseInt(input.toString()) >= 1) {
                                    preferenceManager
                                            .setTomatoWorkSettionsUntilBigBreak(Integer.parseInt(input.toString()));

                                    workSessionsUntilBigBreakPref
                                            .setSummary(
                                                    getString(StringIds.format_count,
                                                            preferenceManager
                                                                    .getTomatoWorkSettionsUntilBigBreak()));
                                    EventBus.getDefault().post(new TimingChangedEvent());

                                }else{
                                    // Rejects zero sessions with a toast and leaves the stored
                                    // count unchanged.
                                    ToastUtils.show(getActivity(),"不能少于1个番茄");
                                }

                            }
                        }).positiveText("确定").negativeText("取消").show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before bindPreferences, because findPreference searches the
        // loaded hierarchy.
        addPreferencesFromResource(XmlIds.tomato_prefs);
        preferenceManager = new PreferenceManager(getActivity());

        // Binding has to come before updateSummaries, which would otherwise dereference null
        // fields.
        bindPreferences();
        updateSummaries();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Each key is tested on its own; a click on any other preference opens no dialog.
        String key = preference.getKey();
        if (key.equals(
                getString(StringIds.pf_tomato_work_session_duration))) {
            showWorkSessionDialog();
        }

        if (key.equals(getString(StringIds.pf_tomato_big_session_duration))) {
            showBigBreakDialog();
        }

        if (key.equals(
                getString(StringIds.pf_tomato_small_break_duration))) {
            showSmallBreakDialog();
        }

        if (key.equals(getString(
                StringIds.pf_tomato_work_sessions_until_big_break))) {
            showWorkSessionsUntilBigBreakDialog();
        }

        // The superclass handler runs after any dialog is shown, whatever the key, and its result
        // is returned.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
