/*
 * An RxJava observer that can show a loading dialog while a request runs and can toast error or
 * success messages. withLoading or withContext must be called before subscription, because
 * onSubscribe acts only when the pending flag is already set. The dialog then appears at once on
 * the main thread, or after delayMillis if the request is still running. onComplete closes the
 * dialog and removes any delayed show posted with this observer as token; the base class also
 * calls it after every error. Cancelling the dialog calls onCancelled, disposes the subscription
 * and closes the dialog.
 */
package app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ScreenUtils;

import com.mibenia.itime.utils.ToastUtils;
import dialog2.DialogManager;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class DialogObserver<T> extends ResponseObserver<T> {


    /**
     * When positive, the dialog is posted after this delay and shown only if the request is still
     * loading then; zero or less shows it immediately.
     */
    private long delayMillis;
    /**
     * Held weakly so a pending observer does not keep the screen's Context alive; set to null on
     * dismiss so a later showDialog does nothing.
     */
    private WeakReference<Context> contextRef;

    /**
     * Set by withLoading and cleared in onComplete; the delayed runnable checks it so a dialog is
     * not shown after the request has finished.
     */
    private boolean pending;
    private String loadingMessage;
    private boolean cancelable;
    private boolean showErrorToast = false;
    private boolean showSuccessToast = false;


    /**
     * Error toasts are switched on for every instance by default.
     */
    public DialogObserver() {
        DialogObserver.this.setShowErrorToast(true);
    }

    @Override
    protected void handleError(AppException throwable) {
        //自动显示吐司
        if (showErrorToast && shouldShowError(throwable)) {
            final String message = throwable == null ? null : throwable.getMessage();
            if (!TextUtils.isEmpty(message)) {
                // A toast failure is swallowed so it cannot propagate out of handleError, which
                // runs inside onError.
                try {
                    ToastUtils.show(message);
                } catch (Exception ignore) {
                }
            }
        }

    }

    /**
     * 取消会调用
     */
    protected void onCancelled() {


    }

    /**
     * 关闭弹窗
     */
    private void dismissDialog() {
        contextRef = null;
        // DialogManager keys dialogs by this observer's toString, the same key used when the
        // dialog is obtained and shown.
        DialogManager.getInstance().closeDialog(this.toString());

    }

    /**
     * Shows the ResponseBean message only when success toasts are on; any other data type, or an
     * empty message, gives no toast.
     */
    protected void onSuccessData(T data, int successCount) {
        if (showSuccessToast){
            String message = null;
            if (data instanceof ResponseBean) {
                message = ((ResponseBean) data).getMsg();
            }
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        }
    }


    /**
     * 是否需要显示错误信息
     */
    protected boolean shouldShowError(AppException throwable) {
        return true;
    }

    public DialogObserver withContext(Context context) {
        // Gives a non-cancelable loading dialog with an empty message.
        return withLoading(context, "", false);
    }

    public DialogObserver withLoading(Context context, String loadingMessage, boolean cancelable) {
        this.pending = true;
        this.loadingMessage = loadingMessage;
        this.cancelable = cancelable;
        contextRef = new WeakReference<>(context);
        return this;
    }

    private void showDialog() {
        final Context context = contextRef == null ? null : contextRef.get();
        if (context != null) {
            // The same cancelable flag is passed for both boolean arguments.
            Dialog dialog = DialogManager.getInstance().obtainDialog(context, toString(), loadingMessage, cancelable, cancelable);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        onCancelled();
                        // Disposing before closing the dialog stops further callbacks for the
                        // cancelled request.
                        dispose();
                        dismissDialog();
                    } catch (Exception ex) {
                    }
                }
            });
            DialogManager.getInstance().showDialog(toString());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        if (pending){
          if (delayMillis>0){
              MainThreadExecutor.postDelayedWithToken(new Runnable() {
                  @Override
                  public void run() {
                      if (isLoading() && pending){
                          showDialog();
                      }
                  }
              }, this, delayMillis);
          }else {
              // The dialog must be built on the main thread, so a subscription on another thread
              // posts the show instead.
              if (ScreenUtils.isMainThread()) {
                  showDialog();
              } else {
                  MainThreadExecutor.runOnMainThread(new Runnable() {
                      @Override
                      public void run() {
                          showDialog();
                      }
                  });
              }
          }
        }
    }

    @Override
    public void onComplete() {
        // The pending guard makes a second onComplete a no-op, for example upstream completion
        // after onError has already called onComplete.
        if (pending) {
            pending = false;
            dismissDialog();
            // Drops a delayed show still queued with this observer as its token.
            MainThreadExecutor.removeCallbacks(this);
        }
    }

    public DialogObserver setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }
}
