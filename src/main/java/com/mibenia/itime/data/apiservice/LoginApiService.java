/*
 * Declares the Retrofit form posts for account flows: sending a mobile captcha, registering,
 * logging in by password or captcha, and changing or resetting a password. Every method posts form
 * fields and returns an Observable of ResponseBean. The wrapper is typed with LoginUserInfo on the
 * register and login calls. Because each path begins with a slash, Retrofit resolves it against
 * the base URL's host and drops any path the base URL carries.
 */
package com.mibenia.itime.data.apiservice;

import com.mibenia.itime.data.bean.LoginUserInfo;
import com.mibenia.itime.data.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApiService {
    /**
     * Retrofit leaves a field out of the form when its argument is null, so a null sendType sends
     * only mobile.
     */
    @FormUrlEncoded
    @POST("/union/app/commonability/sendMobileCaptcha")
    Observable<ResponseBean> sendMobileCaptcha(@Field("mobile") String mobile, @Field("sendType") String sendType);
    /**
     * This register call sends a captcha; registerV3 below posts to the V2 path with only account
     * and password.
     */
    @FormUrlEncoded
    @POST("/union/app/user/registerByItime")
    Observable<ResponseBean<LoginUserInfo>> register(@Field("account") String account, @Field("password") String password, @Field("captcha") String captcha);
    @FormUrlEncoded
    @POST("/union/app/user/registerByItimeV2")
    Observable<ResponseBean<LoginUserInfo>> registerV3(@Field("account") String account, @Field("password") String password);
    /**
     * login and loginByCode post to the same path. They differ only in sending a password field or
     * a captcha field beside loginType.
     */
    @FormUrlEncoded
    @POST("/union/app/user/loginByItime")
    Observable<ResponseBean<LoginUserInfo>> login(@Field("account") String account, @Field("password") String password,@Field("loginType") int loginType);
    @FormUrlEncoded
    @POST("/union/app/user/loginByItime")
    Observable<ResponseBean<LoginUserInfo>> loginByCode(@Field("account") String account, @Field("captcha") String captcha, @Field("loginType") int loginType);
    /**
     * Posts to the loginByItimeV2 path with the same three fields as login.
     */
    @FormUrlEncoded
    @POST("/union/app/user/loginByItimeV2")
    Observable<ResponseBean<LoginUserInfo>> loginV3(@Field("account") String account, @Field("password") String password,@Field("loginType") int loginType);
    /**
     * Sends the account and current password with the new one; the V2 call below sends only
     * newPassword.
     */
    @FormUrlEncoded
    @POST("/union/app/user/updatePassword")
    Observable<ResponseBean> updatePassword(@Field("account") String account, @Field("password") String password, @Field("newPassword") String newPassword);
    @FormUrlEncoded
    @POST("/union/app/user/updatePasswordV2")
    Observable<ResponseBean> updatePasswordV2(@Field("newPassword") String newPassword);
    /**
     * Posts to the V2 reset path with account, password and captcha; there is no non-V2 reset call
     * here.
     */
    @FormUrlEncoded
    @POST("/union/app/user/resetPasswordV2")
    Observable<ResponseBean> resetPassword(@Field("account") String account, @Field("password") String password, @Field("captcha") String captcha);
}
