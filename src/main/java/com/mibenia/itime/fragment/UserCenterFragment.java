/*
 * Shows the user-centre tab. It has a profile header whose name, avatar, VIP badge and growth
 * level come from UserSession and ActionRecordDbManager. It also shows two counters loaded from
 * the record-type and habit databases, and a grid of shortcut entries that open other screens or
 * dialogs. initViews binds the views, colours the shortcut icons by the icon colour style and
 * fills the header through refreshUserInfo, while initEvents loads the counters off the main
 * thread and publishes them on it. The EventBus registration made in initData lets user, record,
 * count, record-type and habit events rerun those two paths, and onDestroy unregisters it and
 * disposes the background work.
 */
package com.mibenia.itime.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseLazyFragment;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.ActionRecordDbManager;
import com.mibenia.itime.db.manager.MemoTodoDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.ui.AsyncDataActivity;
import com.mibenia.itime.ui.MyListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.ui.SetOpenActivity;
import com.mibenia.itime.ui.SettingActivity;
import com.mibenia.itime.ui.WebViewActivity;
import com.mibenia.itime.ui.box.BoxMainActivity;
import com.mibenia.itime.ui.habit.AllHaibitActivity;
import com.mibenia.itime.ui.medal.NutMedalActivity;
import com.mibenia.itime.ui.mrtime.MrTimeActivity;
import com.mibenia.itime.ui.setting.LockSettingActivity;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.ui.user.OpenVipActivity;
import com.mibenia.itime.ui.user.UserInfoDetailActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.AppStoreUtils;
import com.mibenia.itime.utils.HabitLevelTable;
import com.mibenia.itime.view.CircleImageView;

import com.mibenia.itime.utils.ToastUtils;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.Layouts;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import drawable.ShapeDrawableBuilder;

import app.model.TextItem;

import app.event.UserStateChangedEvent;
import app.event2.RecordTypeChangedEvent;
import event.RecordChangeEvent;
import event.CountRefreshEvent;
import app.event2.HabitChangeEvent;
import event.ThemeChangedEvent;

import session.UserSession;

import app.adapter.CircleColorAdapter;

/**
 * Fills in the BaseLazyFragment hooks initData, initViews, initEvents and getLayoutId; findView,
 * preferenceManager, activity and isLoaded are used here but not declared in this class.
 */
public class UserCenterFragment extends BaseLazyFragment implements View.OnClickListener {


    private Toolbar toolbar;

    private CircleImageView headImage;
    private ImageView headVipImage;
    private View loginLayout;
    private TextView nameText;
    private TextView vipTipText;
    private TextView timeTypeSumText;
    private TextView habitSumText;
    private ImageView backupIcon;
    private ImageView encodeIcon;
    private ImageView itodayIcon;
    private ImageView bratanixIcon;
    private ImageView nutIcon;
    private ImageView forestIcon;
    private ImageView likeIcon;
    private ImageView shareIcon;
    /**
     * Snapshot read from UserSession by refreshUserInfo; the login-area, hidden-entry and backup
     * click handlers test login state on this copy, so it changes only when refreshUserInfo runs
     * again.
     */
    private UserInfo userInfo;
    private TextView localVipTipText;
    private ImageView vipIcon;//vip按钮
    private RoundCornerProgressBar levelProgressBar;
    private TextView currentLevelText;
    private TextView nextLevelText;
    private TextView growthValueText;
    /**
     * Filled on the background thread in initEvents before the signal is emitted, then copied into
     * the sum TextView on the main thread in onNext.
     */
    private int recordTypeCount = 0;
    private int habitCount = 0;
    /**
     * Holds the subscription made by each initEvents call, one more per call, so onDestroy can
     * cancel any database load still running.
     */
    private CompositeDisposable disposables;


    /**
     * Returns a fragment with an empty argument Bundle; nothing in this class reads the arguments
     * back.
     */
    public static UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Registering with the default EventBus lets the @Subscribe methods below receive posts;
        // the matching unregister happens in onDestroy.
        super.initData();
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_usercenter;
    }

    @Override
    public void initEvents() {
        Observable.create(emitter -> {
                    // Both queries run inside the emitter on a new thread; a null type list counts
                    // as 0 rather than throwing.
                    List<?> allTypes = RecordTypeDbManager.getInstance().getRecordTypes();
                    recordTypeCount = allTypes != null ? allTypes.size() : 0;
                    // This is assigned on every run, like recordTypeCount above.
                    habitCount = MemoTodoDbManager.getInstance().getActiveHabitCount();
                    // A single true signal per run; its value is ignored and it only triggers the
                    // UI update on the main thread.
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the composite lets onDestroy stop the query;
                        // if the composite is already disposed, RxJava disposes the added one at
                        // once.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The sum views are fields bound in initViews, so while either is still
                        // null the texts are left unchanged.
                        if (timeTypeSumText != null && habitSumText != null){
                            timeTypeSumText.setText(String.valueOf(recordTypeCount));
                            habitSumText.setText(String.valueOf(habitCount));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Runs synchronously on the caller's thread, apart from the load above, and dereferences
        // encodeIcon, so it relies on initViews having bound that view.
        updateEncodeIcon();
    }


    @Override
    public void initViews() {
        toolbar = findView(ViewIds.toolbar);
        SystemBarsHelper.applyStatusBarPadding(findView(ViewIds.ll_main_container));
        setHasOptionsMenu(true);
        findView(ViewIds.iv_setting).setOnClickListener(this);
        findView(ViewIds.ll_action_time_types).setOnClickListener(this);
        findView(ViewIds.ll_action_all_habit).setOnClickListener(this);
        findView(ViewIds.ll_action_backup).setOnClickListener(this);
        findView(ViewIds.ll_action_theme).setOnClickListener(this);
        findView(ViewIds.ll_action_red).setOnClickListener(this);
        findView(ViewIds.ll_action_rate).setOnClickListener(this);
        findView(ViewIds.ll_action_share).setOnClickListener(this);
        findView(ViewIds.ll_action_encode).setOnClickListener(this);
        findView(ViewIds.ll_action_bratanix).setOnClickListener(this);
        findView(ViewIds.ll_action_nut).setOnClickListener(this);
        findView(ViewIds.ll_action_itoday).setOnClickListener(this);
        localVipTipText = findView(ViewIds.tv_local_vip_tip);
        backupIcon = findView(ViewIds.iv_fun_backup);
        encodeIcon = findView(ViewIds.iv_fun_encode);
        itodayIcon = findView(ViewIds.iv_fun_itoday);
        bratanixIcon = findView(ViewIds.iv_fun_bratanix);
        nutIcon = findView(ViewIds.iv_fun_nut);
        forestIcon = findView(ViewIds.iv_fun_red);
        likeIcon = findView(ViewIds.iv_fun_like);
        shareIcon = findView(ViewIds.iv_fun_share);
        // Icon colour styles 0 and 1 select their own palettes; any other value, negative
        // included, falls through to the third palette.
        if (preferenceManager.getIconColorStyle() == 0){
            backupIcon.setBackground(createColorBackground("#9dd6a5"));
            encodeIcon.setBackground(createColorBackground("#f6e5ac"));
            itodayIcon.setBackground(createColorBackground("#FF8A65"));
            bratanixIcon.setBackground(createColorBackground("#fbc788"));
            nutIcon.setBackground(createColorBackground("#55b4e4"));
            forestIcon.setBackground(createColorBackground("#f1a1b0"));
            likeIcon.setBackground(createColorBackground("#d1baf5"));
            shareIcon.setBackground(createColorBackground("#c6babc"));
        }else if (preferenceManager.getIconColorStyle() == 1){
            backupIcon.setBackground(createColorBackground("#a7cdcd"));
            encodeIcon.setBackground(createColorBackground("#cfb2b9"));
            itodayIcon.setBackground(createColorBackground("#d99688"));
            bratanixIcon.setBackground(createColorBackground("#f0e3c3"));
            nutIcon.setBackground(createColorBackground("#a2b7ce"));
            forestIcon.setBackground(createColorBackground("#9c9ab6"));
            likeIcon.setBackground(createColorBackground("#bab6bb"));
            shareIcon.setBackground(createColorBackground("#86bbba"));
        }else {
            backupIcon.setBackground(createColorBackground("#96c8e1"));
            encodeIcon.setBackground(createColorBackground("#ffbfa4"));
            itodayIcon.setBackground(createColorBackground("#ffe6a9"));
            bratanixIcon.setBackground(createColorBackground("#86dcd3"));
            nutIcon.setBackground(createColorBackground("#f9aabd"));
            forestIcon.setBackground(createColorBackground("#b2c4f4"));
            likeIcon.setBackground(createColorBackground("#dddddd"));
            shareIcon.setBackground(createColorBackground("#beddec"));
        }
        timeTypeSumText = findView(ViewIds.tv_time_type_sum);
        habitSumText = findView(ViewIds.tv_habit_sum);
        loginLayout = findView(ViewIds.ll_login);
        nameText = findView(ViewIds.tv_name);
        vipTipText = findView(ViewIds.tv_vip_tip);
        headImage = findView(ViewIds.iv_head);
        headVipImage = findView(ViewIds.iv_head_vip);
        vipIcon = findView(ViewIds.iv_vip);
        levelProgressBar = findView(ViewIds.rpb);
        currentLevelText = findView(ViewIds.tv_current_level);
        nextLevelText = findView(ViewIds.tv_next_level);
        growthValueText = findView(ViewIds.tv_growth_value_nuts);
        // The VIP icon has its own listener, so its clicks never reach onClick below.
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipPage();
            }
        });

        // refreshUserInfo needs the header views looked up above, and it runs before the
        // login-area and hidden-entry handlers are attached, so userInfo has already been read
        // when they fire.
        refreshUserInfo();

        // Logged-out users go to login; logged-in users open the detail page with no extras.
        loginLayout.setOnClickListener(view ->{
           if (!userInfo.isUserLogin()){
               LoginActivity.launch(activity);
           }else {
               ActivityNavigator.startActivity(activity, UserInfoDetailActivity.class, null);
           }
        });
        // Hidden entry, only reachable for one specific account
        findView(ViewIds.tv_hide).setOnClickListener(view -> {
            // The login check comes first, so getAccount is only read for a logged-in user.
            if (userInfo.isUserLogin() && userInfo.getAccount().equals("12345678901")){
                SetOpenActivity.start(activity);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; the settings icon and every ll_action_* row
        // registered in initViews arrive here.
        int i = view.getId();
        if (i == ViewIds.iv_setting) {
            startActivity(SettingActivity.class);
        } else if (i == ViewIds.ll_action_time_types){
            startActivity(RecordTypeListActivity.class);
        } else if (i == ViewIds.ll_action_all_habit){
            // A VIP-limited user sees the upgrade dialog instead of the habit list.
            if (VipUtils.isVipLimited()){
                VipUtils.showOpenVipDialog(activity, null);
            }else {
                startActivity(AllHaibitActivity.class);
            }
        }else if (i == ViewIds.ll_action_backup){
            // Any exception while checking login or starting the sync screen is handled like a
            // logged-out user: the login screen opens and the same login toast is shown.
            try {
                if (!userInfo.isUserLogin()){
                    ToastUtils.show(activity, "请先登录~");
                    LoginActivity.launch(activity);
                    return;
                }
                AsyncDataActivity.start(activity);
            } catch (Exception e) {
                LoginActivity.launch(activity);
                ToastUtils.show(activity, "请先登录~");
            }
        }else if (i == ViewIds.ll_action_encode){
            LockSettingActivity.start(activity);
        }else if (i == ViewIds.ll_action_theme){
            showThemePicker();
        }else if (i == ViewIds.ll_action_red){
            WebViewActivity.start(activity, "爱时间教程",
                    "https://mp.weixin.qq.com/mp/appmsgalbum?__biz=YOUR_BIZ_ID&action=getalbum&album_id=YOUR_ALBUM_ID#wechat_redirect");
        }else if (i == ViewIds.ll_action_rate){
            showRateDialog();
        }else if (i == ViewIds.ll_action_share){
            ActivityNavigator.startActivity(activity, MyListActivity.class, null);
        }else if (i == ViewIds.ll_action_nut){
            ActivityNavigator.startActivity(activity, NutMedalActivity.class, null);
        }else if (i == ViewIds.ll_action_itoday){
            BoxMainActivity.start(activity);
        }else if (i == ViewIds.ll_action_bratanix){
            MrTimeActivity.start(activity);
        }
    }

    @Override
    public void onDestroy() {
        // The composite is disposed only when it has not been already; after the unregister,
        // events posted later no longer reach the handlers below.
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()){
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UserStateChangedEvent event) {
        // UserStateChanged and RecordChange events refresh only the header, and they are ignored
        // while isLoaded() is false.
        if (isLoaded()){
            refreshUserInfo();
        }
    }

    @Subscribe
    public void onEvent(RecordChangeEvent event) {
        if (isLoaded()){
            refreshUserInfo();
        }
    }

    @Subscribe
    public void onEvent(CountRefreshEvent event) {
        // Count, record-type and habit events rerun all of initEvents, reloading both counters and
        // the lock icon, again only once isLoaded() is true.
        if (isLoaded()){
            initEvents();
        }
    }

    @Subscribe
    public void onEvent(RecordTypeChangedEvent event) {
        if (isLoaded()){
            initEvents();
        }
    }

    @Subscribe
    public void onEvent(HabitChangeEvent event) {
        if (isLoaded()){
            initEvents();
        }
    }

    /**
     * The grid positions index ThemeUtils.THEME_COLORS, and the saved theme position pre-selects
     * one. Choosing a colour stores the new index and posts ThemeChangedEvent, which this fragment
     * has no handler for.
     */
    public void showThemePicker(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("更换主题");
        List<Integer> colors = Arrays.asList(ThemeUtils.THEME_COLORS);
        final CircleColorAdapter adapter = new CircleColorAdapter(getActivity(), colors);
        int colorTheme = preferenceManager.getThemePosition();
        adapter.setSelectedPosition(colorTheme);
        GridView mPanelGV = (GridView)LayoutInflater.from(getActivity()).inflate(Layouts.layout_colors_panel, null);
        mPanelGV.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mPanelGV.setCacheColorHint(Color.TRANSPARENT);
        mPanelGV.setAdapter(adapter);
        builder.setView(mPanelGV);
        // The item listener is attached after show() because it closes over the dialog returned
        // here, which it dismisses.
        final AlertDialog dialog = builder.show();
        mPanelGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                preferenceManager.setThemePosition(position);
                EventBus.getDefault().post(new ThemeChangedEvent());
            }
        });
    }

    private void showRateDialog(){
        // Only the positive button leaves the app, opening the store page for this app's own
        // package name; the negative button just dismisses.
        new MaterialDialog.Builder(activity).title("提示")
                .content("即将跳转到应用商店，是否确定？")
                .negativeText("取消").positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                        AppStoreUtils.openMarket(activity, activity.getPackageName());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Reverses what refreshUserInfo and updateGrowthInfo set for a logged-in user: default head
     * image, guest VIP tip, badge and all four growth views hidden.
     */
    private void showLoggedOutState() {
        nameText.setText("未登录");
        headImage.setImageResource(DrawableIds.ic_head);
        headVipImage.setVisibility(View.GONE);
        vipTipText.setVisibility(View.VISIBLE);
        vipTipText.setText(VipUtils.getGuestTip());
        levelProgressBar.setVisibility(View.GONE);
        nextLevelText.setVisibility(View.GONE);
        currentLevelText.setVisibility(View.GONE);
        growthValueText.setVisibility(View.GONE);
    }

    private void refreshUserInfo() {
        // The header is rebuilt from the session on each call, and the display name falls back to
        // the account when nickName is empty.
        userInfo = UserSession.getUserInfo();
        if (userInfo.isUserLogin()) {
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                nameText.setText(userInfo.nickName);
            } else {
                nameText.setText(userInfo.getAccount());
            }
            String vipTip = VipUtils.getVipTip();
            // An empty VIP tip hides the line rather than showing blank text.
            if (!TextUtils.isEmpty(vipTip)) {
                vipTipText.setVisibility(View.VISIBLE);
                vipTipText.setText(vipTip);
            } else {
                vipTipText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                // Glide loads the avatar asynchronously, tied to this fragment; without an avatar
                // a bundled default head is shown.
                Glide.with(this).load(userInfo.getAvatar()).into(headImage);
            } else {
                headImage.setImageResource(DrawableIds.ic_head_cute);
            }

            if (userInfo.isVip()) {
                headVipImage.setVisibility(View.VISIBLE);
            } else {
                headVipImage.setVisibility(View.GONE);
            }
            updateGrowthInfo();
        } else {
            showLoggedOutState();
        }

        // The local VIP tip is hidden in both the logged-in and the logged-out case.
        localVipTipText.setVisibility(View.GONE);
    }

    private void openVipPage() {
        OpenVipActivity.start(activity);
    }

    private void updateGrowthInfo() {
        // Growth and nut totals are read from the action-record database on the calling thread,
        // and the growth value selects the level item from HabitLevelTable.
        int growth = ActionRecordDbManager.getInstance().getActionRecordGrowth();
        int nut = ActionRecordDbManager.getInstance().getActionRecordNut();
        TextItem levelItem = HabitLevelTable.getInstance().getLevelForValue(growth);
        currentLevelText.setText(levelItem.name);
        nextLevelText.setText(levelItem.path);
        String content = "成长值" + growth + "   坚果" + nut;
        growthValueText.setText(content);

        // levelItem.size serves as the level's starting growth and levelItem.position as the next
        // level's threshold.
        int startGrew = levelItem.size;
        int nextGrew = levelItem.position;
        // The percentage is computed in int arithmetic and then widened, so it is truncated: with
        // start 100, next 300 and growth 199, (99*100)/200 gives 49, not 49.5. Growth at or past
        // the threshold, such as 300 or 320, is pinned to 100.
        float process = ((growth - startGrew) * 100)/(nextGrew - startGrew);
        if (growth >= nextGrew){
            process = 100f;
        }
        levelProgressBar.setProgress(process);
        levelProgressBar.setVisibility(View.VISIBLE);
        nextLevelText.setVisibility(View.VISIBLE);
        currentLevelText.setVisibility(View.VISIBLE);
        growthValueText.setVisibility(View.VISIBLE);
    }

    /**
     * Color.parseColor accepts #RRGGBB strings like those above and throws
     * IllegalArgumentException for any string it cannot parse.
     */
    private ShapeDrawableBuilder createColorBackground(String color){
        return ShapeDrawableBuilder.builder().build("", Color.parseColor(color));
    }

    /**
     * Shows the encode icon when the lock is enabled and the decode icon otherwise.
     */
    private void updateEncodeIcon() {
        if (preferenceManager.isLockEnabled()) {
            encodeIcon.setImageResource(DrawableIds.ic_fun_encode);
        } else {
            encodeIcon.setImageResource(DrawableIds.ic_fun_decode);
        }
    }
}
