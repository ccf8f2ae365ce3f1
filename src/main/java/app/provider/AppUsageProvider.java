/*
 * Renders one app's usage row: its icon loaded through Glide, its name, usage minutes with a
 * percentage, its launch count, and a horizontal bar whose width is the app's share of the total.
 * The totals are provider state shared by every row and set through setTotalMinutes and
 * setTotalMillis. They must be set before rows are bound or rebound.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.glide.ImageRequestBuilder;
import com.mibenia.itime.R;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.galsano.model.AppData;
import com.galsano.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.Arrays;
import java.util.List;

/**
 * desc 应用使用时长统计
 */
public class AppUsageProvider extends BaseItemProvider {
    private int totalMinutes;
    private int totalMillis;

    public AppUsageProvider() {
        super(R.layout.provider_app_usage);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        bindAppUsage(holder, (AppData) model);
    }

    public void bindAppUsage(RecyclerViewHolder holder, AppData appData) {
        Context context = holder.getRootView().getContext();
        ImageView imgLeft = holder.findView(R.id.iv_app_icon);
        Glide.with(context).load(AppUtils.getAppIcon(appData.packageName,
                        R.drawable.app_icon))
                .transition(new ImageRequestBuilder().applyDefaultOptions())
                .into(imgLeft);
        holder.setText(R.id.tv_title, appData.appName);
        holder.setText(R.id.tv_value,
                TimeFormatter.formatMinutesChinese((int) appData.usageTime / 60000) + "  " +
                        TimeFormatter.formatPercent(totalMillis, (int) appData.usageTime / 60000));
        holder.setText(R.id.tv_percent, appData.launchCount + "次");

        int maxWidth = ScreenUtils.getScreenWidth(context);
        RoundCornerProgressBar rpb = holder.findView(R.id.rpb);
        int itemWidth;
        // The bar width scales the screen width minus 32dp by this app's minutes over
        // totalMinutes, multiplying before dividing so integer division keeps precision. For
        // example, 984px usable and 30 of 120 minutes gives 246px. A zero total gives width 0
        // instead of dividing by zero.
        if (totalMinutes != 0) {
            itemWidth = (maxWidth - DensityUtils.dp2px(context, 32))
                    * (int) (appData.usageTime / 60000) / totalMinutes;
        } else {
            itemWidth = 0;
        }
        // Every bar is at least 12dp wide, so apps with little or no usage stay visible.
        itemWidth = itemWidth < DensityUtils.dp2px(context, 12) ? DensityUtils.dp2px(context, 12) : itemWidth;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,
                DensityUtils.dp2px(context, 8));
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        rpb.setLayoutParams(lp);

        List<String> colors = Arrays.asList(
                context.getResources().getStringArray(R.array.color_macaroon));
        int size = colors.size();
        // Bar colors cycle through the color_macaroon palette by adapter position; with five
        // colors, position 7 uses index 2.
        rpb.setProgressColor(Color.parseColor(colors.get(holder.getAdapterPosition() % size)));
        // The bar is always full, so its length, not its progress, shows the usage share.
        rpb.setProgress(100);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击暂无操作
            }
        });
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setTotalMillis(int totalMillis) {
        this.totalMillis = totalMillis;
    }

    public interface AppUsageListener {
    }
}
