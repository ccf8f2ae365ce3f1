/*
 * Takes one screenshot of the whole display through the MediaProjection API. onCreate reads the
 * display metrics and creates an ImageReader and the projection manager. requestCapture then asks
 * the user for permission, and onActivityResult turns a grant into a projection and reports the
 * outcome to the stored callback. captureScreen mirrors the display into the reader, waits, reads
 * one frame and gives up the projection, so every capture needs a new grant. The reader itself
 * lives until onDestroy closes it.
 */
package capture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

import app.capture.ActivityCapturer;

public class ScreenCaptureFragment extends Fragment {

    private final String TAG = ScreenCaptureFragment.class.getSimpleName();
    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private final int pixelFormat = PixelFormat.RGBA_8888;

    private int screenWidth;
    private int screenHeight;
    private int densityDpi;//屏幕像素密度
    private ActivityCapturer.CapturePermissionCallback callback;

    public ScreenCaptureFragment() {
    }

    private Bitmap readLatestImage() {
        Image image = imageReader.acquireLatestImage();
        // acquireLatestImage yields null until a frame has been delivered, and the caller then
        // gets a null bitmap.
        if (null == image) {
            return null;
        }
        int width = image.getWidth();//预期宽度
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer byteBuffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();//像素间隔
        int rowStride = planes[0].getRowStride();
        // Buffer rows can be longer than width pixels, so a bitmap as wide as the whole row stride
        // is filled first and then cropped. Example: width 1080, pixelStride 4 and rowStride 4352
        // give rowPadding 32 bytes and covertedWidth 1088, and the copy is then cut back to 1080.
        int rowPadding = rowStride - pixelStride * width;
        int covertedWidth = width + rowPadding / pixelStride;
        Bitmap bitmap = Bitmap.createBitmap(covertedWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        Bitmap realBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        image.close();
        return realBitmap;
    }

    private void releaseProjection() {
        if (null != projection) {
            projection.stop();
            projection = null;
        }
        if (null != virtualDisplay) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    /**
     * Needs the projection granted through requestCapture; the finally block stops it and releases
     * the virtual display, leaving projection null, so a further capture requires asking again.
     */
    public Bitmap captureScreen() {
        try {
            virtualDisplay = projection.createVirtualDisplay(
                    TAG,
                    screenWidth, screenHeight, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null
            );
            //等待画面写入 ImageReader
            try {
                // A fixed half-second wait for the mirrored display to reach the reader; the
                // calling thread blocks meanwhile, and an interrupt only shortens the wait.
                Thread.sleep(500);
            } catch (InterruptedException ignore) {
            }
            return readLatestImage();
        } finally {
            releaseProjection();
        }
    }

    /**
     * Without a projection manager the callback gets false at once; otherwise the answer arrives
     * later in onActivityResult under request code 1.
     */
    public void requestCapture(ActivityCapturer.CapturePermissionCallback callback) {
        this.callback = callback;
        if (null != projectionManager) {
            startActivityForResult(
                    projectionManager.createScreenCaptureIntent(),
                    1
            );
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onResult(false);
                return;
            }
            projection = projectionManager.getMediaProjection(resultCode, data);
            callback.onResult(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The reader holds at most two full-screen frames in a four-bytes-per-pixel format, the
        // same pixel size as the ARGB_8888 bitmap that readLatestImage fills.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, pixelFormat, 2);
        projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != imageReader) {
            imageReader.close();
            imageReader = null;
        }
    }
}
