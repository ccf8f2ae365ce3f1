/*
 * A base RxJava observer that classifies each emitted item as a success or a failure. onNext
 * treats a ResponseBean as failed unless it reports success and, when requireData is set, carries
 * non-null data. Successes go to onSuccess, then onSuccessData, each given the number of earlier
 * successes. Failures go to onError, which converts the throwable to an AppException, calls
 * onFailed and handleError, and always ends with onComplete, so subclasses also see onComplete
 * after an error.
 */
package app.net;

import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.exception.AppException;
import com.mibenia.itime.data.exception.DataException;

import error.ErrorConverter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import net.TokenManager;

public abstract class ResponseObserver<T> implements Observer<T> {

    protected Disposable disposable;



    private int successCount = 0;
    private int errorCount;
    /**
     * 是否需要data不为空
     */
    private boolean requireData = false;

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    private Exception toException(T response) {
        if (response == null) {
            // A null item is turned into a failure rather than being passed to onSuccess.
            return new NullPointerException("数据是空的");
        }
        if (response instanceof ResponseBean) {
            ResponseBean data = (ResponseBean) response;
            if (data.isSuccess() && (!requireData || data.getData() != null)) {
                return null;
            }
            // For code 401 the message is dropped and TokenManager is told the session is
            // unauthorized.
            DataException exception = new DataException(data.getCode(), data.getCode() == 401 ? null : data.getMsg(), data.getData());
            if (data.getCode() == 401){
                TokenManager.getInstance().onUnauthorized();
            }
            return exception;
        }
        // Any non-null item that is not a ResponseBean counts as a success.
        return null;
    }

    @Override
    public void onNext(T t) {
        Exception exception = toException(t);
        try {
            if (exception == null) {
                onSuccess(t, successCount);
                onSuccessData(t, successCount);
                // The count grows after both callbacks, so the first item is reported with 0 and
                // the second with 1.
                successCount++;
            } else {
                onError(exception);
            }
        } catch (Exception e) {
            // An exception thrown by onSuccess or onSuccessData is also routed to onError.
            onError(e);
        }
    }

    protected void onFailed(AppException throwable, int successCount, int errorCount) {

    }

    protected void onSuccessData(T data, int successCount) {
    }

    @Override
    public void onError(Throwable e) {
        try {
            final AppException exception = ErrorConverter.convert(e);
            // errorCount + 1 is passed, so the first failure reports 1; the field grows only after
            // handleError returns without throwing.
            onFailed(exception, successCount, errorCount + 1);
            handleError(exception);
            errorCount++;
        } catch (Exception e2) {
        } finally {
            onComplete();
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccess(T data, int successCount);

    protected void handleError(AppException throwable) {
    }

    /**
     * 是否正在进行中
     */
    public boolean isLoading() {
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * 取消
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
