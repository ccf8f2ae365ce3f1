package app.provider;

import android.view.View;

import com.mibenia.itime.provider.RecyclerViewHolder;

import app.growth.model.AppModels;

/**
 * Lists backups given as AppModels.KeyValuePair. The key is shown in the date view.
 */
public class BackupItemProvider extends BaseItemProvider {

    private OnBackupItemClickListener listener;

    public BackupItemProvider() {
        super(AppResources.LayoutRes.item_backup_provider);
    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindBackupItem(holder, (AppModels.KeyValuePair) item);
    }

    public void bindBackupItem(final RecyclerViewHolder holder, AppModels.KeyValuePair appFileInfo) {
        // A null key is shown as the text "null".
        holder.setText2(AppResources.IdRes.tv_date, appFileInfo.key + "");
        // The pair is read back from the tag on click, and the position is taken at click time.
        // The listener may be unset.
        holder.findView(AppResources.IdRes.tv_backup).setTag(appFileInfo);
        holder.findView(AppResources.IdRes.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackupItemClick(holder.getAdapterPosition(), (AppModels.KeyValuePair) v.getTag());
                }
            }
        });
    }

    public void setOnItemClickListener(OnBackupItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBackupItemClickListener {
        void onBackupItemClick(int position, AppModels.KeyValuePair appFileInfo);
    }
}
