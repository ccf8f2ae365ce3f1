// Stand-in for the QQ SDK's constants (QQ sign-in not available here): the request code of the
// login screen and the names of the fields of a login answer, as LoginActivity reads them.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 10001;
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";

    private Constants() {
    }
}
