/*
 * Binds a LimitApp row. It resolves the app's package through PackageManager to show the installed
 * app's label and icon along with the formatted limit time, and it forwards row taps to a listener
 * set with setListener. When the package is not found, only the name view changes, to a fixed
 * label. The icon and time views then keep whatever they already held.
 */
package app.provider;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ViewIds;
import app.res.Layouts;

import com.mibenia.itime.db.table.LimitApp;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

public class LimitAppProvider extends BaseItemProvider{
    private LimitAppClickListener listener;
    public LimitAppProvider() {
        super(Layouts.provider_limit_app);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        LimitApp limitApp= (LimitApp) item;
        bindLimitApp(holder,limitApp);
    }

    public void bindLimitApp(RecyclerViewHolder holder, LimitApp limitApp) {
        // Marked non-recyclable, this holder is not handed back to the pool for another position
        // while the flag is set.
        holder.setIsRecyclable(false);
        TextView tv_app_name = holder.findView(ViewIds.tv_app_name);
        ImageView iv_app_icon = holder.findView(ViewIds.iv_app_icon);
        TextView tv_usage_time = holder.findView(ViewIds.tv_usage_time);
        PackageManager packageManager = holder.getRootView().getContext().getPackageManager();
        try {

            // For a package that is not on the device, getApplicationInfo throws
            // NameNotFoundException, which jumps to the catch and skips the label, icon and time
            // lines below.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(limitApp.getAppPackage(), PackageManager.GET_META_DATA);
            CharSequence appName = packageManager.getApplicationLabel(applicationInfo);
            tv_app_name.setText(appName);
            iv_app_icon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
            // The limit value from getLimitMunite is passed to TimeFormatter.formatMinutesChinese
            // as minutes.
            tv_usage_time.setText(TimeFormatter.formatMinutesChinese(limitApp.getLimitMunite()));
        } catch (PackageManager.NameNotFoundException e) {
            tv_app_name.setText("未安装");
        }

        // The click handler reads the LimitApp back from this tag, so it reports the current
        // binding rather than a captured one.
        holder.itemView.setTag(limitApp);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onAppClick((LimitApp)v.getTag());
                }
            }
        });
    }

    public void setListener(LimitAppClickListener listener) {
        this.listener = listener;
    }

    public interface LimitAppClickListener{
        void onAppClick(LimitApp limitApp);
    }
}
