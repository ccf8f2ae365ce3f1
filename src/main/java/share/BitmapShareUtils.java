package share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BitmapShareUtils {
    //将Bitmap转换成png格式的字节数组
    public static byte[] bitmapToPngBytes(Bitmap bmp, boolean isRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // When isRecycled is true, the caller must not use bmp afterwards.
        if (isRecycled) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does nothing, so the ignored exception cannot lose
            // data.
            output.close();
        } catch (Exception e) {
        }
        return result;
    }
}
