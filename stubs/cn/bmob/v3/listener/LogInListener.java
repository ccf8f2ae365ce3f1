// Stand-in for the Bmob cloud SDK's LogInListener (service not available here): hears how a Bmob call ended.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {
    public abstract void done(T user, BmobException e);
}
