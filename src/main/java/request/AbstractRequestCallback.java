/*
 * Base callback whose hooks are empty, so subclasses override only what they need; onError is the
 * exception, passing the response's error to the error reporter so failures are reported by
 * default.
 */
package request;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import com.lzy.okgo.model.Response;
import util.ErrorReporter;

public abstract class AbstractRequestCallback implements RequestCallback {

    @Override
    public void onStart(Request request) {

    }



    @Override
    public void onCacheSuccess(Response response) {

    }

    @Override
    public void onError(Response response) {
        ErrorReporter.report(response.getError());
    }

    @Override
    public void onFinish() {

    }

    /**
     * 上传过程中的进度回调
     */
    @Override
    public void uploadProgress(Progress progress) {

    }

    /**
     * 下载过程中的进度回调
     */
    public void downloadProgress(Progress progress) {

    }
}
