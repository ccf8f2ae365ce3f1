/*
 * Declares account calls, each returning a raw RxJava Observable and taking plain strings; loginV3
 * alone adds an int type, and updatePasswordV2 takes a single password argument.
 */
package app.cloud.model;

import io.reactivex.Observable;

public interface UserAuthApi {
    Observable register(String username,String password,String authCode);
    Observable updatePassword(String username,String password,String newPassword);
    Observable updatePasswordV2(String password);
    Observable loginV3(String username, String password,int type);
    Observable loginByCode(String username,String authCode);
    Observable registerV3(String username,String password);
    Observable sendMobileCaptcha(String mobile,String source);
    Observable resetPassword(String mobile,String password,String authCode);
}
