// Stand-in for the Bmob cloud SDK's UpdateListener (service not available here): hears how a Bmob call ended.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
