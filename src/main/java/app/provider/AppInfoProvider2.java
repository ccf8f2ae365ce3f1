/*
 * Binds an AppInfo row with its name, package and icon, and passes taps on the content area to an
 * optional OnAppInfoClickListener. bindItem casts the untyped model and hands it to bindAppInfo.
 * setListener may be called before or after binding, because the click handler reads the field
 * only when a tap happens.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.growth.model.AppInfo;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class AppInfoProvider2 extends BaseItemProvider {
    private OnAppInfoClickListener listener;

    public AppInfoProvider2() {
        super(R.layout.provider_app_info2);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        AppInfo appInfo = (AppInfo) model;
        bindAppInfo(holder, appInfo);
    }

    public void bindAppInfo(RecyclerViewHolder holder, AppInfo appInfo) {
        // Keeps this holder out of the recycling pool, so the RecyclerView will not reuse it for
        // another row.
        holder.setIsRecyclable(false);
        TextView tvAppName = holder.findView(R.id.tv_app_name);
        TextView tvAppPackage = holder.findView(R.id.tv_app_package);
        ImageView ivAppIcon = holder.findView(R.id.iv_app_icon);

        // A null or empty label or package name shows the placeholder text instead of a blank
        // view.
        tvAppName.setText(TextUtils.isEmpty(appInfo.label) ? "未知" : appInfo.label);
        tvAppPackage.setText(TextUtils.isEmpty(appInfo.packageName) ? "未知" : appInfo.packageName);
        ivAppIcon.setImageDrawable(appInfo.icon);

        holder.findView(R.id.ll_content).setTag(appInfo);
        holder.findView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item comes back from the view tag, so the listener gets the AppInfo from
                    // the most recent bind.
                    listener.onItemClick((AppInfo)v.getTag());
                }
            }
        });
    }


    public void setListener(OnAppInfoClickListener listener) {
        this.listener = listener;
    }

    //==============================================点击事件=====

    public interface OnAppInfoClickListener {
        void onItemClick(AppInfo appInfo);
    }
}
