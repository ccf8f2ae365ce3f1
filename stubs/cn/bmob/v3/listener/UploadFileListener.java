// Stand-in for the Bmob cloud SDK's UploadFileListener (service not available here): hears how a Bmob call ended.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UploadFileListener {
    public abstract void done(BmobException e);
}
