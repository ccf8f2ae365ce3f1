/*
 * Binds a BackupDocumentItem row: it shows the start of the item's date and forwards taps on the
 * backup view to the listener passed to the constructor. That listener may be null, and then taps
 * do nothing.
 */
package app.provider;

import android.view.View;

import app.growth.model.BackupDocumentItem;
import app.res.ViewIds;
import app.res.Layouts;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class BackupProvider extends BaseItemProvider {
    private BackupClickListener listener;
    public BackupProvider(BackupClickListener listener) {
        super(Layouts.item_backup_provider);
        this.listener= listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        // The adapter must route only BackupDocumentItem instances here, because any other type
        // makes this cast throw ClassCastException.
        BackupDocumentItem backup = (BackupDocumentItem) item;
        bindBackup(holder,backup);
    }

    public void bindBackup(RecyclerViewHolder holder, BackupDocumentItem backup) {
        // Shows the first 15 characters of date, so date must be at least that long or substring
        // throws.
        holder.setText(ViewIds.tv_date,""+backup.date.substring(0,15));

        // The item is read back from this tag when the view is tapped, so the callback gets
        // whatever the reused view was last bound to.
        holder.findView(ViewIds.tv_backup).setTag(backup);
        holder.findView(ViewIds.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onBackupClick((BackupDocumentItem) v.getTag());
                }
            }
        });
    }

    public interface BackupClickListener{
        void onBackupClick(BackupDocumentItem backup);
    }

}
