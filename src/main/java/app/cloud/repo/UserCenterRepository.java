/*
 * Wraps the user-center calls (logout, phone binding and profile update) in RxJava Observables
 * backed by one service created in the constructor. Each call subscribes on the IO scheduler and
 * delivers on the Android main thread, and arguments are forwarded unchanged.
 */
package app.cloud.repo;

import com.mibenia.itime.data.apiservice.UserCenterService;

import app.cloud.model.UserInfoApi;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserCenterRepository implements UserInfoApi {

    // 网络接口
    private UserCenterService userCenterService;

    public UserCenterRepository() {
        userCenterService = RetrofitProvider.createService(UserCenterService.class);
    }

    /**
     * 退出
     *
     */
    @Override
    public Observable logout() {
        // No arguments are sent, so nothing in this call names the user being logged out.
        return userCenterService.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定手机号
     *
     */
    public Observable bindPhone(String phone, String password) {
        // Unlike the other methods here, both bind methods lack @Override. This one sends a
        // password along with the phone, while bindPhoneV2 below sends the phone alone.
        return userCenterService.bindPhone(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定手机号
     *
     */
    public Observable bindPhoneV2(String phone) {
        // The phone is forwarded unchecked, so null or empty input reaches the service as is.
        return userCenterService.bindPhoneV2(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新用户信息
     *
     */
    @Override
    public Observable updateUserInfo(String avatar, String nickName) {
        // The avatar is passed before the nickname, in the order the service declares them.
        return userCenterService.updateUserInfo(avatar, nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
