/*
 * Shows a daily card with a title, body text, image and today's date, and lets the user share it
 * as a picture. Each date has one stored card: it is created on first open with a random image,
 * filled in from a remote JSON service while its title is empty, then read back from the database.
 * The network callback updates the shared dayCard field and draws the card on the main thread. The
 * views must be bound before the card loads, because showCard writes into them.
 */
package com.mibenia.itime.ui.dialy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.RequestBuilder;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.DayCardDbManager;
import com.mibenia.itime.db.table.DayCard;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.StatusBarUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeTables;

import app.image2.ImageLoader;
import app.image2.ShareSupport;
import app.res.Layouts;
import app.res.ViewIds;
import share.ShareHelper;

import com.mibenia.itime.utils.ToastUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打卡卡片Activity（状态栏透明）
 */
public class TodayCardActivity extends BaseNoActionBarActivity  {

    /**
     * Launches the screen with a plain intent and no extras, so every start shows the card for the
     * current date.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TodayCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * The card for today, shared by loadCard, the network callback and showCard; it is non-null
     * once loadCard has run.
     */
    private DayCard dayCard;
    /**
     * Indexed directly by Calendar.MONTH, which counts from 0, so March (2) gives "Mar".
     */
    private String [] monthNames = new String[]{"Jan","Feb","Mar","Apr","May","June","July","Aug","Sept","Oct","Nov","Dec"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; Sunday is 1 there, so it maps to index 0, the
     * Sunday label.
     */
    private String [] weekdayNames = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    TextView contentText;
    TextView titleText;
    ImageView cardImage;
    private int year, month, dayOfMonth, dayOfWeek;
    private LinearLayout shareView;
    private TextView getCardButton;
    private TextView alertText;

    /**
     * Looks up today's card by its formatted date string, so a second open on the same day reuses
     * the stored row instead of choosing a new random image.
     */
    protected void loadCard() {
        Date currentDate = new Date();
        // 获取日
        String dateStr = TimeFormatter.formatDate(currentDate);

        dayCard = DayCardDbManager.getInstance().getDayCardByDate(dateStr);
        // Inserts the row first, with its image, orderNum 1 and target date, so the later
        // updateDayCard call after the download writes to a row that already has an id.
        if(dayCard == null) {
            dayCard = new DayCard();
            Random random = new Random();
            int index = random.nextInt(TimeTables.imageUrls.length);
            String imgUrl = TimeTables.imageUrls[index];
            dayCard.imgUrl = imgUrl;
            dayCard.orderNum = 1;
            dayCard.targetDate = dateStr;
            Long dayCardId = DayCardDbManager.getInstance().insertDayCard(dayCard);
            dayCard.setId(dayCardId);
            loadDailyCardFromNetwork();
        } else {
            // A stored card with an empty title means an earlier download failed or never
            // finished, so it is fetched again instead of showing blank text.
            if(TextUtils.isEmpty(dayCard.title)) {
                loadDailyCardFromNetwork();
            } else {
                showCard();
            }
        }

    }

    private void loadDailyCardFromNetwork() {
        if(dayCard == null) {
            return;
        }
        // The request is enqueued, so the callbacks run on an OkHttp background thread and only UI
        // work is handed to the main thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        // The system property "itime.card.url", when set, replaces the address (e.g. a local
        // stand-in server); unset, the address stays as it is.
        String url = System.getProperty("itime.card.url", "http://open.iciba.com/dsapi");
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                MainThreadExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(activity, "加载失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    //获得返回数据
                    String body = response.body().string();
                    JSONObject jsonObject = JSON.parseObject(body);
                    DebugLog.log(jsonObject.toJSONString());
                    final String title = jsonObject.getString("note");
                    final String content = jsonObject.getString("content");
                    String imageUrl = jsonObject.getString("picture");
                    // Views, the database update and finish() all run inside this main-thread
                    // runnable, so they touch dayCard and the UI from one thread.
                    MainThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Missing text closes the screen instead of showing an empty card,
                                // and the row keeps an empty title so the next open fetches again.
                                if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                                    ToastUtils.show(activity, "今日无卡片~");
                                    finish();
                                } else {
                                    dayCard.title = title;
                                    dayCard.content = content;
                                    DayCardDbManager.getInstance().updateDayCard(dayCard);
                                    showCard();
                                }
                            } catch (Exception e) {
                                ToastUtils.show(activity, "今日无卡片~");
                                finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    MainThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(activity, "今日无卡片~");
                        }
                    });
                }

            }
        });
    }

    /**
     * Must run after initViews, because getCardButton is assigned there.
     */
    protected void bindListeners() {
        getCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });
        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The capture only starts once the storage permission is granted. Denial shows a failure toast
     * and nothing is saved.
     */
    private void shareCard() {
        PermissionRequester.requestSavePermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show(activity,"分享失败");
            }

            @Override
            public void onGranted() {
                captureAndShare();
            }
        });


    }

    private void captureAndShare() {
        showLoading("截图中...", true);
        // Waits 300 ms after showing the loading dialog before the capture starts. The dialog is
        // dismissed whether the capture succeeds or not, but the share dialog opens only on
        // success.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Renders shareView, the layout holding the date, text and image, into an image
                // file and content Uri for the share dialog.
                ImageLoader.withView(shareView)
                        .build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String imageFilePath, Uri uri) {
                                if(success) {
                                    ShareHelper.showImageShareDialog(activity, uri, imageFilePath);
                                }
                                dismissLoading();
                            }
                        }).start();
            }
        }, 300);
    }

    /**
     * Fills the views from dayCard. Glide loads the stored image URL with center-crop into
     * cardImage.
     */
    private void showCard() {
        titleText.setText(dayCard.title);
        contentText.setText(dayCard.content);
        ((RequestBuilder) com.bumptech.glide.Glide.with(activity).load(dayCard.imgUrl).centerCrop()).into(cardImage);
    }


    protected void initViews() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);

        setSupportActionBar(toolbar);
        activity.setSupportActionBar(toolbar);
        // The screen is full-screen with a transparent status bar, so the toolbar is pushed down
        // by the status bar height to keep it clear of the bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(activity);
        contentText = findViewById(ViewIds.englishText);
        shareView = (LinearLayout)findViewById(ViewIds.shareView);
        titleText = findViewById(ViewIds.cnText);
        cardImage = findViewById(ViewIds.image);
        alertText = findViewById(ViewIds.alertText);

        TextView week = findViewById(ViewIds.week);
        TextView date = findViewById(ViewIds.date);

        getCardButton = findViewById(ViewIds.getCard);
        Calendar calendar = Calendar.getInstance();

        // 年、月、日、星期
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Builds text like "Mar 5," followed by the year, with no space after the comma.
        date.setText(monthNames[month] + " " + dayOfMonth + "," + year);
        week.setText(weekdayNames[dayOfWeek-1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_today_card);

        // The views are found first, then listeners are attached, then the card loads, because
        // showCard and the listeners use the fields assigned in initViews.
        initViews();
        bindListeners();

        loadCard();
    }
}
