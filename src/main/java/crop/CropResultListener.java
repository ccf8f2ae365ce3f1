/*
 * Receives a crop's outcome: the cropped bitmap with its EXIF data and the source and result URIs,
 * or the exception that stopped it.
 */
package crop;

import android.graphics.Bitmap;
import android.net.Uri;

import com.yalantis.ucrop.model.ExifInfo;

public interface CropResultListener {
    void onImageCropped(Bitmap croppedBitmap, ExifInfo options, Uri sourceUri, Uri croppedUri);

    void onCropFailed(Exception e);
}
