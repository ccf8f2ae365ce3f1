/*
 * Binds one backup row from a KeyValuePair: the key goes into the date text, and clicks on the
 * backup view are reported to an optional listener with the holder's adapter position and the
 * pair.
 */
package app.provider;

import android.view.View;

import com.mibenia.itime.provider.RecyclerViewHolder;

import app.growth.model.KeyValuePair;
import app.res.Layouts;
import app.res.ViewIds;

/**
 * Lists backups given as KeyValuePair. The key is shown in the date view.
 */
public class BackupItemProvider extends BaseItemProvider {

    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored until then.
     */
    private OnBackupItemClickListener listener;

    public BackupItemProvider() {
        super(Layouts.item_backup_provider);
    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindBackupItem(holder, (KeyValuePair) item);
    }

    public void bindBackupItem(final RecyclerViewHolder holder, KeyValuePair appFileInfo) {
        // Concatenating with an empty string turns any key into text, so a null key shows as the
        // word null.
        holder.setText(ViewIds.tv_date, appFileInfo.key + "");
        // The pair is kept in the view's tag, so the click handler reads whichever pair was bound
        // last to this recycled row.
        holder.findView(ViewIds.tv_backup).setTag(appFileInfo);
        holder.findView(ViewIds.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackupItemClick(holder.getAdapterPosition(), (KeyValuePair) v.getTag());
                }
            }
        });
    }

    public void setOnItemClickListener(OnBackupItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBackupItemClickListener {
        void onBackupItemClick(int position, KeyValuePair appFileInfo);
    }
}
