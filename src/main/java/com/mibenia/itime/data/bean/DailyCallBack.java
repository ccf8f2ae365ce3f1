/*
 * Abstract OkGo callback that signs each request before it is sent and parses the response into a
 * DailyResponse. onStart adds timestamp and nonce headers and collects them with several headers
 * already on the request and the constructor's content. It sorts and joins these values and stores
 * Signer.sign's result, computed with KEY, as the signature header. convertResponse parses the
 * body with fastjson, and onSuccess passes the result to the subclass's loadSuccess.
 */
package com.mibenia.itime.data.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.request.base.Request;

import crypto.Signer;
import network.ResponseConverter;
import request.AbstractRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Response;

public abstract class DailyCallBack<T> extends AbstractRequestCallback {
    private final String content;
    private final Class aClass;

    /**
     * aClass is the runtime class used for T when parsing, because the generic type is erased;
     * content is signed only when it is non-empty.
     */
    public DailyCallBack(Class aClass, String content) {
        this.aClass = aClass;
        this.content=content;
    }

    @Override
    public void onStart(Request<DailyResponse<T>, ? extends Request> request) {
        super.onStart(request);
        String timestamp=System.currentTimeMillis()+"";
        request.headers("timestamp",timestamp);
        String nonce= UUID.randomUUID().toString();
        if(TextUtils.isEmpty(nonce)){
            nonce=(int)(Math.random()*1E06)+"";
        }
        // Removing the hyphens turns the 36-character UUID string into a 32-character nonce, and
        // that same value goes into both the header and the signed list.
        nonce=nonce.replace("-","");
        request.headers("nonce",nonce);
        List<String> stringList=new ArrayList<>();
        LinkedHashMap<String, String> headersMap=request.getHeaders().headersMap;
        String channel=headersMap.get("channel");
        String deviceinfo=headersMap.get("deviceinfo");
        String platform=headersMap.get("platform");
        String clientversion=headersMap.get("clientversion");
        String deviceid=headersMap.get("deviceid");


        // Only headers present in headersMap at this point are signed. App, channel, platform and
        // client version are always added, as empty strings when missing; content, deviceinfo and
        // deviceid are skipped when empty, which gives the same joined text.
        stringList.add(headersMap.get("app")==null?"":headersMap.get("app"));
        if(!TextUtils.isEmpty(content)) {
            stringList.add(content);
        }
        stringList.add(channel==null?"":channel);
        if(!TextUtils.isEmpty(deviceinfo)) {
            stringList.add(deviceinfo);
        }
        stringList.add(platform==null?"":platform);
        stringList.add(clientversion==null?"":clientversion);
        if(!TextUtils.isEmpty(deviceid)) {
            stringList.add(deviceid);
        }
        stringList.add(timestamp);
        stringList.add(nonce);

        // Sorting in natural String order makes the text independent of insertion order, and the
        // values are joined with no separator. For example, "b", "" and "a" join as "ab".
        Collections.sort(stringList);

        StringBuffer stringBuffer=new StringBuffer();
        for(String str:stringList){
            stringBuffer.append(str==null?"":str);
        }

        String signature= Signer.sign(KEY.getBytes(),stringBuffer.toString().getBytes());
        request.headers("signature",signature);


    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response data) {
        loadSuccess((DailyResponse<T>) data.getBody());
    }

    @Override
    public DailyResponse<T> convertResponse(Response response) {
        String data = convert.convertResponse(response);
        response.close();
        // A null body gives code 1 and a message saying the returned body is empty, without
        // parsing.
        if (data == null) {
            DailyResponse<T> simpleResponse = new DailyResponse<>();
            simpleResponse.setCode(1);
            simpleResponse.setMsg("返回body为空");
            return simpleResponse;
        }
        DailyResponse<T> simpleResponse;
        simpleResponse = JSON.parseObject(data, new TypeReference<DailyResponse<T>>(aClass) {});
        simpleResponse.getCode();

        return simpleResponse;

    }

    public abstract void loadSuccess(DailyResponse<T> dailyResponse);

    private ResponseConverter convert = new ResponseConverter();
    private static final String KEY="YOUR_SIGNING_KEY";//私钥用于签名
}
