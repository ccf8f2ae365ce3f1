/*
 * Declares the Retrofit calls for cloud backup records: listing them, adding one by URL and
 * removing one. Each call returns an RxJava Observable of the server's ResponseBean wrapper.
 */
package com.mibenia.itime.data.apiservice;

import com.mibenia.itime.data.bean.BackUpList;
import com.mibenia.itime.data.bean.RemoveBackUpUrlRequest;
import com.mibenia.itime.data.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CloudBuckUpApiService {
    /**
     * The limit value travels as a form field, for example limit=10 in the request body.
     */
    @FormUrlEncoded
    @POST("/union/app/user/queryBackUpUrlList")
    Observable<ResponseBean<BackUpList>> queryBackUpUrlList(@Field("limit")int limit);
    /**
     * Sends the URL under the form name backUpUrl to the addBackUpUrl path.
     */
    @FormUrlEncoded
    @POST("/union/app/user/addBackUpUrl")
    Observable<ResponseBean> updateOssBackUpUrl(@Field("backUpUrl") String backUpUrl);
    @POST("/union/app/user/removeBackUpUrl")
    Observable<ResponseBean> removeBackUpUrl(@Body RemoveBackUpUrlRequest backUpBean);
}
