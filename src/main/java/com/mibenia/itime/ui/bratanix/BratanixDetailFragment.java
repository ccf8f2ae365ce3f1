/*
 * Shows one BrataNix as a detail card: a background image or theme color, a title saying how far
 * the next reminder date is, the target date and a count the user can tap. initData2 binds the
 * views and reads the entry from the arguments. initViews uses both, so initData2 must run first.
 * initViews works out dayDiff, then buildTextList fills textList using calculateDiff and the
 * format methods. A BrataNixHolder event for the same id swaps in the new entry and runs initViews
 * again.
 */
package com.mibenia.itime.ui.bratanix;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.ui.MemoBaseFragment;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ThemeUtils;
import com.nlf.calendar.Lunar;

import app.event2.BrataNixHolder;
import event.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Detail card for one BrataNix. Tapping the count cycles through the same gap shown as days, y/m/d,
 * months and weeks.
 */
public class BratanixDetailFragment extends MemoBaseFragment {


    private BrataNix day;

    private View contentCard;
    private View shareView;
    private TextView dayCountView;

    private ImageView bgImageView;
    private TextView dateView;
    private TextView titleView;

    /**
     * Whole days to the next reminder date, negative once that date has passed.
     */
    private int dayDiff;
    private int years;
    private int months;
    private int days;
    private Date targetDate;
    /**
     * The labels that taps cycle through. Index 0 is always the plain day count or 今天.
     */
    private List textList;
    private int textIndex = 0;

    /**
     * Counts whole calendar months and leftover days from date1 to date2. When the day of month
     * goes negative, it borrows the length of date1's month. Example: Jan 20 to Mar 5 gives
     * 5-20+31 = 16 days, the end month drops to February, so the result is 1 month 16 days.
     */
    private void calculateDiff(Date date1, Date date2) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(date1);
        int cYear = cal.get(Calendar.YEAR);
        int cMonth = cal.get(Calendar.MONTH);
        int cDay = cal.get(Calendar.DAY_OF_MONTH);
        int cDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        cal.setTime(date2);
        int eYear = cal.get(Calendar.YEAR);
        int eMonth = cal.get(Calendar.MONTH);
        int eDay = cal.get(Calendar.DAY_OF_MONTH);
        int eDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        this.days = eDay - cDay;

        if (this.days < 0) {
            this.days += cDayOfMonth;
            eMonth -= 1;
        }

        // Leftover days equal to the length of date2's month are turned into one more month.
        if (this.days == eDayOfMonth) {
            this.days = 0;
            eMonth += 1;
        }

        int monthSpace = ((eYear - cYear) * 12 + eMonth - cMonth);

        this.years = monthSpace / 12;
        this.months = monthSpace % 12;
    }

    /**
     * Gives the total in months, plus any leftover days. Example: 1 year 2 months 3 days gives
     * 14个月3天.
     */
    private String formatMonthsAndDays() {
        StringBuilder stringBuilder = new StringBuilder();
        int totalMonth = this.years * 12 + this.months;
        stringBuilder.append(totalMonth + "个月");
        if (this.days > 0) {
            stringBuilder.append(this.days + "天");
        }
        return stringBuilder.toString();
    }

    private String formatWeeksAndDays() {
        StringBuilder stringBuilder = new StringBuilder();

        // Uses dayDiff rather than the calendar split, so the weeks cover the exact day gap.
        // Example: 17 days gives 2周3天.
        int weeks = Math.abs(this.dayDiff) / 7;
        int days = Math.abs(this.dayDiff) % 7;
        stringBuilder.append(weeks + "周");

        if (days > 0) {
            stringBuilder.append(days + "天");
        }
        return stringBuilder.toString();
    }

    private String formatYearsMonthsDays() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.years + "年");

        if (this.months > 0) {
            stringBuilder.append(this.months + "个月");
        }
        if (this.days > 0) {
            stringBuilder.append(this.days + "天");
        }
        return stringBuilder.toString();
    }

    public static BratanixDetailFragment newInstance(BrataNix brataNix) {
        Bundle args = new Bundle();
        args.putSerializable("bratanix", brataNix);
        BratanixDetailFragment fragment = new BratanixDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the earlier date first to calculateDiff, whichever side the target falls on. Extra
     * labels are added only when they say something new: years-months-days needs at least a year,
     * months needs at least one month, and weeks need more than 7 days.
     */
    private void buildTextList() {
        String daysStr = String.valueOf(Math.abs(this.dayDiff));
        if (this.dayDiff < 0) {
            textList.add(daysStr);
            calculateDiff(this.targetDate, new Date());
        } else if (this.dayDiff > 0) {
            textList.add(daysStr);
            calculateDiff(new Date(), this.targetDate);
        } else {
            textList.add("今天");
            this.years = 0;
            this.months = 0;
            this.days = 0;
        }

        if (this.years > 0) {
            textList.add(formatYearsMonthsDays());
        }
        if (this.years > 0 || this.months > 0) {
            textList.add(formatMonthsAndDays());
        }
        if (Math.abs(this.dayDiff) > 7) {
            textList.add(formatWeeksAndDays());
        }
        dayCountView.setText((String) textList.get(0));
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return Layouts.fragment_bratanix_detail;
    }

    @Override
    public void initViews() {

        // Recreated on each call, so a refresh from onEvent does not add to the old labels.
        textList = new ArrayList();

        if (day.bgType == 1) {
            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this).load(day.bgContent).centerCrop();
            requestBuilder.into(bgImageView);
            contentCard.setAlpha(0.9f);
        } else {
            int color = ThemeUtils.getThemeColor(this.activity);
            bgImageView.setBackgroundColor(color);
        }

        // A null or empty bgColor gives the title a transparent background.
        int bgColor = TextUtils.isEmpty(day.bgColor) ? Color.TRANSPARENT : Color.parseColor(day.bgColor);
        titleView.setBackgroundColor(bgColor);

        Date date = DateUtils.parseDate(day.targetDate);
        // The next reminder date according to repeatType, which is also what the list screen
        // counts its distance to.
        targetDate = DateTextUtils.computeNextRemindDate(day.cardType == 0, date, day.repeatType);
        long millisFromNow = DateTextUtils.millisFromNow(targetDate);
        this.dayDiff = DateTextUtils.millisToDays(millisFromNow);

        buildTextList();

        StringBuilder sb = new StringBuilder(day.title);
        if (this.dayDiff < 0) {
            sb.append("已经");
        } else if (this.dayDiff > 0) {
            sb.append("还有");
        } else {
            sb.append("就是");
        }

        if (day.cardType == 0) {
            DateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
            String format = fmt.format(targetDate);
            dateView.setText("目标日：" + format);
        } else {
            // Lunar cards show the target as a lunar year, month and day in Chinese.
            Lunar lunar=Lunar.fromDate(targetDate);
            dateView.setText("目标日：" + lunar.getYear() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese());
        }

        titleView.setText(sb.toString());
    }

    @Override
    public void initData2() {

        bgImageView = findView(ViewIds.iv_bg);

        dateView = findView(ViewIds.tv_date);
        dayCountView = findView(ViewIds.tv_day);
        titleView = findView(ViewIds.tv_title);

        day = (BrataNix) getArguments().getSerializable("bratanix");
        contentCard = findView(ViewIds.rcl_content);
        shareView = findView(ViewIds.ll_share_bottom);

        dayCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // textIndex keeps growing. The modulo wraps it over however many labels exist.
                textIndex++;
                dayCountView.setText((String) textList.get(textIndex % textList.size()));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(BrataNixHolder holder) {
        BrataNix brataNix = holder.brataNix;
        if (brataNix != null) {
            // Only an update for this card's id refreshes it.
            if (brataNix.id == this.day.id) {
                this.day = brataNix;
                initViews();
            }
        }
    }

    @Subscribe
    public void onEvent(ShareEvent event) {
        // shareView stays null until initData2 has run.
        if (shareView != null) {
            shareView.setVisibility(View.VISIBLE);
        }
    }
}
