/*
 * Adds client identity headers and a signature to each outgoing OkHttp request. It gathers a
 * millisecond timestamp, a dash-free random nonce, and device and session values, and rewrites any
 * request body as JSON. It then sorts the body and those values, concatenates them, signs the
 * result with Signer, and sends it in a signature header before passing the rebuilt request down
 * the chain.
 */
package net.alveto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.constants.AppConstants;
import crypto.Signer;
import device.DeviceInfo;
import com.mibenia.itime.utils.Logger;
import session.UserSession;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {
    private static final Charset utf8Charset = Charset.forName("UTF-8");  //默认格式

    @Override
    public Response intercept(Chain chain) throws IOException {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce =  UUID.randomUUID().toString();
        if(TextUtils.isEmpty(nonce))
        {
            nonce = String.valueOf((int) (Math.random() * 1000000));
        }
        // A 36-character UUID string with four dashes becomes 32 hex characters.
        nonce = nonce.replace("-","");
        String channel = DeviceInfo.getChannel();
        String deviceinfo = DeviceInfo.getDeviceInfo();
        String platform = DeviceInfo.getPlatform();
        String clientversion = DeviceInfo.getClientVersion();
        String deviceId = DeviceInfo.getDeviceId();
        String token ="";
        // The token header is added only for a logged-in user with a non-empty token, and the
        // token is not part of the signed text.
        if (UserSession.getUser().isUserLogin() && !TextUtils.isEmpty(UserSession.getToken()))
        {
            token = UserSession.getToken();
        }

        Request request = chain.request();
        Request.Builder requestBuiler = request.newBuilder();
        // addHeader appends, so a header of the same name already on the incoming request is kept
        // alongside the new one.
        requestBuiler.addHeader("timestamp", timestamp);
        requestBuiler.addHeader("nonce", nonce);
        requestBuiler.addHeader("channel", channel);
        requestBuiler.addHeader("deviceinfo", deviceinfo);
        requestBuiler.addHeader("platform", platform);
        requestBuiler.addHeader("clientversion", clientversion);
        requestBuiler.addHeader("deviceid", deviceId);
        requestBuiler.addHeader("app", AppConstants.appName);
        if(!TextUtils.isEmpty(token)){
            requestBuiler.addHeader("token", token);
        }
        RequestBody requestBody = request.body();
        // The body is copied into a buffer so its text can be turned into JSON and signed. A null
        // body leaves the buffer empty, so rBody becomes the empty string and the original body is
        // kept.
        Buffer requestBuffer = new Buffer();
        if (requestBody != null) {
            requestBody.writeTo(requestBuffer);
        }
        Charset charset = utf8Charset;
        MediaType contentType = requestBody != null ? requestBody.contentType() : null;
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String rBody=requestBuffer.readString(charset);
        // Form fields become a JSON object, and an empty form becomes "{}". Keys and values are
        // URL-decoded by parseQuery: "a=1&b=x%20y" becomes {"a":"1","b":"x y"}.
        if (requestBody instanceof FormBody) {
            // HashMap gives no key order, so the JSON field order may differ from the form's, but
            // the same string is both sent and signed.
            Map bodyMap = parseQuery(rBody);
            if (bodyMap.size() > 0) {
                rBody = JSON.toJSONString(bodyMap);
            } else {
                rBody = "{}";
            }
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), rBody);
        // This makes a request with a body a POST with a JSON body. The signed text is exactly the
        // body that is sent.
        if (requestBody != null) {
            requestBuiler.post(body);
        }

        // The signed values are the final body text plus every header value except the token.
        ArrayList<String> slist = new ArrayList<>();
        slist.add(rBody);
        slist.add(channel);
        slist.add(deviceinfo);
        slist.add(platform);
        slist.add(clientversion);
        slist.add(deviceId);
        slist.add(timestamp);
        slist.add(nonce);
        slist.add(AppConstants.appName);

        //避免因为存在字符串拼接参数顺序导致计算出的sig不对
        Collections.sort(slist);
        // Sorting by String.compareTo makes the text independent of insertion order: "b", "A" and
        // "1" sort to "1", "A", "b" and join as "1Ab".
        StringBuffer signText = new StringBuffer();
        for (String s : slist)
        {
            if(s == null) s="";
            signText .append(s);
        }
        String sig = Signer.sign("YOUR_SIGNATURE_KEY".getBytes(), signText.toString().getBytes());
        requestBuiler.addHeader("signature",sig);
        Request requestNew = requestBuiler.build();
        Logger.log("ApiSopInterceptor",rBody);
        return chain.proceed(requestNew);
    }
    /**
     * Splits on '&' and then on '=', using only the first two parts of each pair. Both "k=" and
     * "k" map k to "" because split drops trailing empty strings. An empty query yields an empty
     * map, and a repeated key keeps its last value.
     */
    private Map parseQuery(String query){
        Map resultMap = new HashMap();
        if (query!=null) {
            String [] keyValue = query.split("[&]");
            for (String value : keyValue) {
                String [] keyAndValue= value.split("[=]");
                if (keyAndValue.length >1){//key = value
                    resultMap.put(URLDecoder.decode(keyAndValue[0]),URLDecoder.decode(keyAndValue[1]));
                }else if(keyAndValue.length >0 && !keyAndValue[0].equals("")){//key =
                    resultMap.put(URLDecoder.decode(keyAndValue[0]),"");
                }
            }
        }
        return resultMap;
    }

}
