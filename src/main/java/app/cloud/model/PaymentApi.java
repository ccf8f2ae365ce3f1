/*
 * Declares payment calls returning RxJava Observables; queryOrderInfo alone has a typed result,
 * ResponseBean<Charge>, and marks its ItemInfo argument with Retrofit's @Body annotation.
 */
package app.cloud.model;

import com.mibenia.itime.data.bean.Charge;
import com.mibenia.itime.data.bean.ItemInfo;
import com.mibenia.itime.data.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Body;

public interface PaymentApi {
    Observable getChargeList();
    Observable exchangeActiveCode(String code);
    Observable createPingPlusOrder(ItemInfo charge);
    Observable generateActiveCode(int count);
    Observable<ResponseBean<Charge>> queryOrderInfo(@Body ItemInfo request);
}
