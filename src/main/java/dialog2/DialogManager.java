/*
 * Keeps loading dialogs in a process-wide cache keyed by string, so a caller can create a dialog
 * under a key and later show, dismiss or drop it by the same key. obtainDialog builds an
 * AlertDialog from the loading layout the first time a key is seen and reuses the cached dialog
 * afterwards, re-applying only the cancel flags. closeDialog both dismisses and evicts the dialog,
 * while dismissDialog alone leaves it cached for reuse.
 */
package dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res.Layouts;
import app.res.StyleIds;
import app.res.ViewIds;

import java.util.concurrent.ConcurrentHashMap;

public class DialogManager {
    /**
     * Created lazily on the first call to getInstance.
     */
    private static DialogManager instance;
    /**
     * Maps each key to its AlertDialog. An entry stays until removeDialog, closeDialog or a failed
     * show removes it, and it keeps holding the Context the dialog was built with.
     */
    private ConcurrentHashMap dialogCache = new ConcurrentHashMap();


    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null when the key is empty or the context is null. On a cache hit the msg argument
     * is ignored, so the text from the first call for a key stays.
     */
    public AlertDialog obtainDialog(Context activity, String dialogKey, String msg, boolean outsideCancel, boolean hardwareCancel) {
        AlertDialog dialog = null;
        if (!TextUtils.isEmpty(dialogKey) && activity != null) {
            dialog = (AlertDialog) dialogCache.get(dialogKey);
            if (dialog == null) {
                View view = LayoutInflater.from(activity).inflate(Layouts.loading_view, null);
                dialog = new AlertDialog.Builder(activity, StyleIds.ProgressDialogStyle)
                        .setView(view)
                        .create();
                // When msg is empty, the message view keeps the visibility set in its layout.
                if (!TextUtils.isEmpty(msg)) {
                    TextView tv_msg = (TextView) view.findViewById(ViewIds.loading_message);
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(msg);
                }
            }
            // The cancel flags are applied on every call, so a cached dialog takes the flags of
            // the latest request.
            dialog.setCanceledOnTouchOutside(outsideCancel);
            dialog.setCancelable(hardwareCancel);
            dialogCache.put(dialogKey, dialog);
        }

        return dialog;

    }

    /**
     * @param message dialog message
     */

    public AlertDialog createLoadingDialog(Context activity, String key, String message) {
        // Neither a touch outside the dialog nor the back key cancels it.
        return obtainDialog(activity, key, message, false, false);
    }

    /**
     * dismiss dialog
     *
     * @param dialogKey key
     * @return true:dismiss , false:non-dismiss
     */
    public boolean dismissDialog(String dialogKey) {
        if (TextUtils.isEmpty(dialogKey)) {
            return false;
        }
        // Returns true only when a showing dialog was dismissed without an exception. The dialog
        // stays in the cache either way.
        AlertDialog dialog = (AlertDialog) dialogCache.get(dialogKey);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Dismisses first and then evicts, so the dialog is not left showing after its cache entry is
     * gone.
     */
    public void closeDialog(String dialogKey) {
        dismissDialog(dialogKey);
        removeDialog(dialogKey);

    }


    public void removeDialog(String dialogKey) {
        if (!TextUtils.isEmpty(dialogKey)) {
            try {
                dialogCache.remove(dialogKey);
            } catch (Exception e) {

            }
        }
    }

    /**
     * show dialog
     *
     * @param dialogKey key
     */
    public boolean showDialog(String dialogKey) {
        if (TextUtils.isEmpty(dialogKey)) {
            return false;
        }
        AlertDialog dialog = (AlertDialog) dialogCache.get(dialogKey);
        if (dialog != null) {
            try {
                // Returns false when the dialog is already showing.
                if (!dialog.isShowing()) {
                    dialog.show();
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // A dialog that throws on show is evicted, but only if the key still maps to this
                // same instance. The next obtainDialog for the key then builds a fresh one.
                dialogCache.remove(dialogKey, dialog);
            }
        }
        return false;
    }

}
