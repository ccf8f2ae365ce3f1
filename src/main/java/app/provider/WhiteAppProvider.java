/*
 * Binds a whitelisted app row by looking up its installed label and icon from the stored package
 * name through PackageManager. Taps report the bound WhiteApp to an optional listener.
 */
package app.provider;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.R;

import com.mibenia.itime.db.table.WhiteApp;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class WhiteAppProvider extends BaseItemProvider {
    private OnWhiteAppClickListener listener;

    public WhiteAppProvider() {
        super(R.layout.provider_white_app);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        WhiteApp whiteApp = (WhiteApp) model;
        bindWhiteApp(holder, whiteApp);
    }

    public void bindWhiteApp(RecyclerViewHolder holder, WhiteApp whiteApp) {
        // Keeps this holder out of the recycling pool, so its views are not reused for other rows.
        holder.setIsRecyclable(false);
        TextView tvAppName = holder.findView(R.id.tv_app_name);
        ImageView ivAppIcon = holder.findView(R.id.iv_app_icon);

        PackageManager pm = holder.getRootView().getContext().getPackageManager();

        try {
            // Each bind queries PackageManager again. GET_META_DATA also loads the app's meta-data
            // bundle.
            ApplicationInfo appInfo = pm.getApplicationInfo(whiteApp.getAppPackage(),
                    PackageManager.GET_META_DATA);

            CharSequence appName = pm.getApplicationLabel(appInfo);
            tvAppName.setText(appName);

            Drawable appIcon = pm.getApplicationIcon(appInfo);
            ivAppIcon.setImageDrawable(appIcon);

        } catch (PackageManager.NameNotFoundException e) {
            // For an app that is no longer installed, the name shows the not-installed text and
            // the icon is left unchanged.
            tvAppName.setText("未安装");
        }

        // The handler reads the WhiteApp back from this tag, so it gets the item from the most
        // recent bind.
        holder.itemView.setTag(whiteApp);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((WhiteApp)v.getTag());
                }
            }
        });
    }


    public void setListener(OnWhiteAppClickListener listener) {
        this.listener = listener;
    }

    //==============================================点击事件=====

    public interface OnWhiteAppClickListener {
        void onItemClick(WhiteApp whiteApp);
    }
}
