// Stand-in for the Bmob cloud SDK's BmobFile (service not available here): a local file to upload;
// the upload reports failure and the file never gets a URL.
package cn.bmob.v3.datatype;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;

public class BmobFile {
    private final File file;

    public BmobFile(File file) {
        this.file = file;
    }

    public void uploadblock(UploadFileListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.done(new BmobException(9016, "Bmob service unavailable")));
    }

    public String getFileUrl() {
        return null;
    }
}
