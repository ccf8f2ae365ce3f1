package app.cloud.model;

import io.reactivex.Observable;

/**
 * logout closes the signed-in account; updateUserInfo sends the avatar and the nickname together.
 */
public interface UserInfoApi {
    Observable logout();
    Observable updateUserInfo(String avatar, String nickName);
}
