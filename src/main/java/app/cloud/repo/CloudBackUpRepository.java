/*
 * Wraps the backup-address calls of a network service in RxJava Observables that subscribe on the
 * IO scheduler and deliver results on the Android main thread. The service comes from
 * RetrofitProvider once, in the constructor. All three methods share it and pass their arguments
 * through unchanged.
 */
package app.cloud.repo;

import com.mibenia.itime.data.apiservice.CloudBuckUpApiService;
import com.mibenia.itime.data.bean.RemoveBackUpUrlRequest;

import app.cloud.model.BackUpUrlApi;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CloudBackUpRepository implements BackUpUrlApi {
    // 网络接口
    private CloudBuckUpApiService cloudService;

    public CloudBackUpRepository() {
        cloudService = RetrofitProvider.createService(CloudBuckUpApiService.class);
    }

    /**
     * 查询备份地址列表
     */
    @Override
    public Observable queryBackUpUrlList(int backupType) {
        return cloudService.queryBackUpUrlList(backupType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新备份地址
     */
    @Override
    public Observable getBackUpUrl(String phone) {
        // Forwards the phone to the service's updateOssBackUpUrl, so the request is built by the
        // service and not here.
        return cloudService.updateOssBackUpUrl(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 移除备份地址
     */
    @Override
    public Observable removeBackUpUrl(RemoveBackUpUrlRequest request) {
        return cloudService.removeBackUpUrl(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
