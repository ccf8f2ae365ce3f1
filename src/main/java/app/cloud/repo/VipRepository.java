/*
 * Wraps membership purchase calls in RxJava Observables. These list chargeable items, create and
 * query an order for an ItemInfo, and generate or redeem activation codes. One service instance
 * from the constructor backs every method, and each call subscribes on the IO scheduler and
 * delivers on the Android main thread.
 */
package app.cloud.repo;

import com.mibenia.itime.data.apiservice.VipApiService;
import com.mibenia.itime.data.bean.ItemInfo;

import app.cloud.model.PaymentApi;
import app.constants.AppConstants;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VipRepository implements PaymentApi {
    // vip接口
    private VipApiService vipService;

    public VipRepository() {
        vipService = RetrofitProvider.createService(VipApiService.class);
    }

    /**
     * 查询充值项目
     *
     */
    @Override
    public Observable getChargeList() {
        // Callers pass nothing; the item list is requested for the app name held in AppConstants.
        return vipService.queryMemberItemList(AppConstants.appName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建Ping++订单
     *
     */
    @Override
    public Observable createPingPlusOrder(ItemInfo itemInfo) {
        return vipService.createPingPlusOrder(itemInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询订单结果
     *
     */
    @Override
    public Observable queryOrderInfo(ItemInfo itemInfo) {
        // Takes the same ItemInfo type used to create the order, so the caller supplies it again
        // to look up the result.
        return vipService.queryOrderInfo(itemInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 生成激活码
     */
    @Override
    public Observable generateActiveCode(int count) {
        // The count is forwarded without checks, so zero or negative values reach the service
        // unchanged.
        return vipService.generateActiveCode(count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable exchangeActiveCode(String code) {
        return vipService.exchangeActiveCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
