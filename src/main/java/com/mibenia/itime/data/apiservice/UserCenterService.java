/*
 * Declares the Retrofit calls for profile changes, phone binding and unbinding, and account
 * logout. Each returns an Observable of an untyped ResponseBean.
 */
package com.mibenia.itime.data.apiservice;

import com.mibenia.itime.data.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserCenterService {
    /**
     * Both fields go in one form post, and Retrofit omits a field whose argument is null, so a
     * caller can send only one of them.
     */
    @FormUrlEncoded
    @POST("/union/app/user/update")
    Observable<ResponseBean> updateUserInfo(@Field("avatar") String avatar, @Field("nickName") String nickName);
    /**
     * bindPhone sends a captcha with the mobile; bindPhoneV2 sends only the mobile.
     */
    @FormUrlEncoded
    @POST("/union/app/user/bindPhone")
    Observable<ResponseBean> bindPhone(@Field("mobile") String mobile, @Field("captcha") String captcha);
    @FormUrlEncoded
    @POST("/union/app/user/bindPhoneV2")
    Observable<ResponseBean> bindPhoneV2(@Field("mobile") String mobile);
    /**
     * These three posts take no parameters and carry no form fields.
     */
    @POST("/union/app/user/unBindPhone")
    Observable<ResponseBean> unBindPhone();
    @POST("/union/app/user/unBindPhoneV2")
    Observable<ResponseBean> unBindPhoneV2();
    @POST("/union/app/user/logoutUser")
    Observable<ResponseBean> logout();

}
