/*
 * Request lifecycle hooks, as documented: onStart runs before the network call and onFinish after
 * it, with success, cached-success or error results and upload progress reported in between.
 */
package request;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import app.network.BaseCallback;
import com.lzy.okgo.model.Response;

public  interface RequestCallback extends BaseCallback {


    /**
     * 请求网络开始前
     */
     void onStart(Request request);

    /**
     * 请求成功
     */
    void onSuccess(Response response);

    /**
     * 缓存成功的回调
     */
    void onCacheSuccess(Response response) ;

    /**
     * 请求失败
     */
    void onError(Response response);

    /**
     * 请求网络结束后
     */
    void onFinish();

    /**
     * 上传过程中的进度回调
     */
    void uploadProgress(final Progress progress);
}
