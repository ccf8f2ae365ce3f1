package app.cloud.model;

import io.reactivex.Observable;

/**
 * updateUserInfo changes one field at a time, named by key.
 */
public interface UserInfoApi {
    Observable getUserInfo();
    Observable updateUserInfo(String key, String value);
}
