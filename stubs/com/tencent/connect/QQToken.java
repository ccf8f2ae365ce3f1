// Stand-in for the QQ SDK's QQToken (QQ sign-in not available here): the app id and the session it would hold.
package com.tencent.connect;

public class QQToken {
    public final String appId;
    public String accessToken;
    public String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
