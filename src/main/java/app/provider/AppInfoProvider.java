/*
 * Fills an app list row with an AppInfo's label, package name and icon, plus a checkbox that
 * mirrors its selected flag. Checkbox changes go to the optional AppCheckListener as the package
 * name and the new checked state.
 */
package app.provider;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.growth.model.AppInfo;
import com.mibenia.itime.provider.RecyclerViewHolder;
import app.res.Layouts;
import app.res.ViewIds;

public class AppInfoProvider extends BaseItemProvider {

    private AppCheckListener listener;

    public AppInfoProvider() {
        super(Layouts.provider_app_info);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (AppInfo) item);
    }

    public void bindItem(final RecyclerViewHolder holder, final AppInfo app) {
        // Holders bound here are excluded from recycling by the RecyclerView.
        holder.setIsRecyclable(false);
        TextView tvAppName = holder.findView(ViewIds.tv_app_name);
        TextView tvAppPackage = holder.findView(ViewIds.tv_app_package);
        ImageView appIcon = holder.findView(ViewIds.iv_app_icon);
        CheckBox checkBox = holder.findView(ViewIds.cb_white);
        // An empty or null label or package name is shown as a fixed placeholder text.
        tvAppName.setText(TextUtils.isEmpty(app.label) ?"未知":app.label);
        tvAppPackage.setText(!TextUtils.isEmpty(app.packageName) ?app.packageName:"未知");
        appIcon.setImageDrawable(app.icon);
        // The old listener is removed before setChecked, so restoring the stored state does not
        // fire a change callback as if the user had tapped.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(app.selected);
        // The package name is kept in the checkbox tag and read back when the callback runs, so
        // the callback reports the package currently bound.
        checkBox.setTag(app.packageName);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                if (listener != null) {
                    listener.onAppCheckedChange((String) view.getTag(), checked);
                }
            }
        });
    }

    public void setListener(AppCheckListener listener) {
        this.listener = listener;
    }

    public interface AppCheckListener {
        void onAppCheckedChange(String packageName, boolean isChecked);
    }

}
