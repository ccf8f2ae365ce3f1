/*
 * Exposes account operations (password and code login, registration, password changes and captcha
 * sending) as RxJava Observables built from one service instance created in the constructor. Each
 * method forwards its arguments to the service call of the same name and applies the same
 * scheduler pair. The request subscribes on the IO scheduler and its results arrive on the Android
 * main thread, so subscribers may update views directly.
 */
package app.cloud.repo;

import com.mibenia.itime.data.apiservice.LoginApiService;

import app.cloud.model.UserAuthApi;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录接口
 */
public class LoginRepository implements UserAuthApi {
    // 网络接口
    private LoginApiService loginService;

    public LoginRepository() {
        loginService = RetrofitProvider.createService(LoginApiService.class);
    }

    @Override
    public Observable loginV3(String username, String password, int type) {
        return loginService.loginV3(username, password, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable registerV3(String phone, String password) {
        return loginService.registerV3(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable register(String phone, String password, String code) {
        return loginService.register(phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable resetPassword(String phone, String password, String code) {
        // The same order as register: phone, password, code.
        return loginService.resetPassword(phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable updatePassword(String account, String oldPassword, String newPassword) {
        return loginService.updatePassword(account, oldPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable updatePasswordV2(String password) {
        // Only the new password is sent; unlike updatePassword there is no account or old-password
        // argument.
        return loginService.updatePasswordV2(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable loginByCode(String mobile, String code) {
        // Always passes the constant 2 as the third service argument; callers supply only mobile
        // and code and cannot choose that value.
        return loginService.loginByCode(mobile, code, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable sendMobileCaptcha(String mobile, String type) {
        // The type string is forwarded as given; null or empty values are not checked here.
        return loginService.sendMobileCaptcha(mobile, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
