/*
 * Lists DocumentFile entries in the backup row layout, showing each file's name in the date text
 * and sending clicks on the backup view to the listener given at construction.
 */
package app.provider;

import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.mibenia.itime.provider.RecyclerViewHolder;
import app.res.Layouts;
import app.res.ViewIds;

public class DocumentBackupProvider extends BaseItemProvider {

    private OnDocumentClickListener listener;

    public DocumentBackupProvider(OnDocumentClickListener callback) {
        super(Layouts.item_backup_provider);
        // No setter exists, so the callback is fixed for this instance's lifetime, and passing
        // null turns off clicks for good.
        listener = callback;
    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindDocument(holder, (DocumentFile) item);
    }

    public void bindDocument(RecyclerViewHolder holder, DocumentFile documentFile) {
        holder.setText(ViewIds.tv_date, documentFile.getName() + "");
        // The file rides on the tag so the click reports the file currently bound to this recycled
        // row.
        holder.findView(ViewIds.tv_backup).setTag(documentFile);
        holder.findView(ViewIds.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDocumentClick((DocumentFile) v.getTag());
                }
            }
        });

    }

    public interface OnDocumentClickListener {

        void onDocumentClick(DocumentFile file);
    }
}
