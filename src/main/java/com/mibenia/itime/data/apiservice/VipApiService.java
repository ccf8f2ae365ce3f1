/*
 * Declares the Retrofit calls for membership purchases. They list member items for an app, create
 * and query a payment order, and redeem or generate an activation code. Each call returns an
 * Observable of ResponseBean, typed where a payload is read.
 */
package com.mibenia.itime.data.apiservice;

import com.mibenia.itime.data.bean.ActiveCode;
import com.mibenia.itime.data.bean.Charge;
import com.mibenia.itime.data.bean.GoodsInfo;
import com.mibenia.itime.data.bean.ItemInfo;
import com.mibenia.itime.data.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VipApiService {
    @FormUrlEncoded
    @POST("/union/app/item/queryMemberItemList")
    Observable<ResponseBean<GoodsInfo>> queryMemberItemList(@Field("app") String app);
    /**
     * Order creation and lookup both send an ItemInfo as a converted request body and both return
     * a Charge.
     */
    @POST("/union/app/charge/createPingppOrder")
    Observable<ResponseBean<Charge>> createPingPlusOrder(@Body ItemInfo itemInfo);
    @POST("/union/app/charge/queryOrderInfo")
    Observable<ResponseBean<Charge>> queryOrderInfo(@Body ItemInfo itemInfo);
    /**
     * Both activation calls are form posts. exchangeActiveCode returns an untyped ResponseBean,
     * while generateActiveCode returns an ActiveCode for the requested activeCodeType.
     */
    @FormUrlEncoded
    @POST("/union/app/user/exchangeActiveCode")
    Observable<ResponseBean> exchangeActiveCode(@Field("activeCode") String activeCode);
    @FormUrlEncoded
    @POST("/union/app/user/generateActiveCode")
    Observable<ResponseBean<ActiveCode>> generateActiveCode(@Field("activeCodeType") int activeCodeType);
}
