/*
 * Binds a BrataNix card to a row counting days to its next reminder date.
 * DateTextUtils.computeNextRemindDate turns the stored targetDate into the next occurrence using
 * cardType and repeatType. The gap to now is then turned into whole days. That signed count picks
 * both the number text and the wording appended to the title. A tap on the container reports the
 * position and the card to a BrataNixListener.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.db.table.BrataNix;
import com.mibenia.itime.utils.DateTextUtils;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BrataNixProvider extends BaseItemProvider {

    private Context context;

    private BrataNixListener clickListener;

    public BrataNixProvider(Context context){
        super(Layouts.item_bratanix_provider);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindItem(holder,(BrataNix)data);
    }

    public void bindItem(RecyclerViewHolder holder, BrataNix brataNix) {
        TextView tv_title = holder.findView(ViewIds.tv_title);
        TextView tv_day = holder.findView(ViewIds.tv_day);
        TextView tv_date = holder.findView(ViewIds.tv_date);

        // bgColor may be empty; otherwise it must be a parseable colour string.
        tv_title.setBackgroundColor(TextUtils.isEmpty(brataNix.bgColor) ? Color.TRANSPARENT : Color.parseColor(brataNix.bgColor));
        Date targetDate = DateUtils.toDate(brataNix.targetDate);
        // cardType 0 picks the first mode of computeNextRemindDate and the yyyy年MM月dd日 format
        // below. Any other value formats through com.nlf.calendar.Lunar (the lunar date).
        Date nextRemindDate = DateTextUtils.computeNextRemindDate(brataNix.cardType == 0,targetDate,brataNix.repeatType);
        long millis = DateTextUtils.millisFromNow(nextRemindDate);
        int days = DateTextUtils.millisToDays(millis);
        // The number is shown without its sign. Days -3 gives 3 with 已经 appended to the title, 5
        // gives 5 with 还有, and 0 shows 今天 with 就是.
        String dayText = String.valueOf(Math.abs(days));
        tv_day.setText(days == 0? "今天" : dayText);
        // title must not be null, since StringBuilder(String) throws on null.
        StringBuilder titleText = new StringBuilder(brataNix.title);
        if(days < 0){
            titleText.append("已经");
        }else if(days > 0){
            titleText.append("还有");
        }else{
            titleText.append("就是");
        }
        if(brataNix.cardType == 0){
            // The date printed is the computed next reminder date, not the stored targetDate. The
            // pattern is formatted in the default locale.
            tv_date.setText("目标日:"+new SimpleDateFormat("yyyy年MM月dd日").format(nextRemindDate));
        }else{
            com.nlf.calendar.Lunar lunar = com.nlf.calendar.Lunar.fromDate(nextRemindDate);
            tv_date.setText("目标日:"+lunar.getYear()+"年"+lunar.getMonthInChinese()+"月"+lunar.getDayInChinese());
        }
        tv_title.setText(titleText.toString());

        // The tag lets the click handler pass on the card bound to this row at tap time.
        holder.findView(ViewIds.cl_container).setTag(brataNix);
        holder.findView(ViewIds.cl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(holder.getAdapterPosition(),(BrataNix) v.getTag());
                }
            }
        });
    }

    public void setClickListener(BrataNixListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface BrataNixListener{
        void onItemClick(int position, BrataNix data);
    }
}
