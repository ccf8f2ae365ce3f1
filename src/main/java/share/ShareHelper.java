/*
 * Shares an image file or a web link to WeChat, either as a timeline post or as a chat session
 * message, or through the system share sheet. The two dialog methods inflate the same three-choice
 * layout and map its buttons to share types 0 (timeline), 1 (session) and 2 (system chooser),
 * which shareImage and shareWebpage branch on. WeChat requests carry a thumbnail, a timestamped
 * transaction id and a scene, and are sent through an IWXAPI created for WECHAT_APP_ID.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.StringIds;
import app.res.ViewIds;

import java.io.File;

public abstract class ShareHelper {
    // The app id that shares go out under; WXEntryActivity takes the answers under the same one.
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    //构造一个transaction字段用于唯一标识一个请求
    private static String createTransactionId(String prefix) {
        // A null prefix gives just the current milliseconds; otherwise the prefix is prepended, so
        // "img" at 1234 ms yields "img1234".
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    private static void shareImage(int shareType, Activity mActivity, Uri fileUri, String mImageFilePath) {
        // Type 2 shares through the system chooser; 0 and every other value go to WeChat.
        if (shareType == 2) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            File file = new File(mImageFilePath);
            // The file is exposed as a content URI under the "<package>.fileprovider" authority,
            // which needs a matching provider declared in the manifest, and the read grant flag
            // lets the chosen app open it.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity,
                    mActivity.getPackageName() + ".fileprovider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivity(Intent.createChooser(shareIntent, "分享到..."));
        } else {
            // The false argument turns off the SDK's signature check.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, WECHAT_APP_ID, false);
            WXImageObject imgObj = new WXImageObject();
            // On Android 11 and later, WeChat gets a content URI string with read access granted
            // to its package; older versions get the raw file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //安卓11及以上系统
                imgObj.setImagePath(ShareHelper.getShareFileUri(mActivity, new File(mImageFilePath)));
            } else {
                imgObj.setImagePath(mImageFilePath);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            //设置分享的图片缩略图
            Bitmap bmp = BitmapFactory.decodeFile(mImageFilePath);
            // The thumbnail is forced to 150 by 150 pixels whatever the aspect ratio, and the
            // full-size bitmap is then recycled to release its pixels.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            // Passing true recycles the thumbnail once its PNG bytes are taken.
            msg.thumbData = BitmapShareUtils.bitmapToPngBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("img");
            req.message = msg;
            // Type 0 posts to the timeline; any other type that reaches this branch sends to a
            // chat session.
            req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    private static void shareWebpage(int shareType, Activity mActivity, String webpageUrl, String title) {
        if (shareType == 2) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The subject comes from the share string resource, and the body puts the title and
            // the URL on separate lines.
            intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(StringIds.action_share));
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + webpageUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, WECHAT_APP_ID, false);

            //初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.title = title;
            msg.description = "爱时间，从时间管理到时间自由";
            // The thumbnail is the app's bundled drawable, decoded at full size, compressed to PNG
            // and then recycled.
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), DrawableIds.ic_app_90);
            msg.thumbData = BitmapShareUtils.bitmapToPngBytes(thumb, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
        }
    }

    /**
     * Returns null when the file is null or missing; otherwise it grants the WeChat package read
     * permission on a FileProvider content URI and returns that URI as a string, which shareImage
     * uses on Android 11 and later.
     */
    public static String getShareFileUri(Context mContext, File file) {
        if (file != null && file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            mContext.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return fileUri.toString();
        }
        return null;
    }

    public static void showImageShareDialog(final Activity mActivity, final Uri fileUri, final String mImageFilePath) {
        View view = mActivity.getLayoutInflater().inflate(Layouts.dialog_share_type_choose, null);
        // The dialog ignores back presses and outside touches, so it closes only through the close
        // button or one of the three share choices.
        final MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title("分享到")
                .customView(view, true)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction action) {
                        materialDialog.dismiss();
                    }
                }).negativeText("关闭")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
        // Each choice runs the share with its type and then dismisses the dialog; dialog is final
        // so the listeners can capture it.
        view.findViewById(ViewIds.iv_share_type_wx_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareImage(0, mActivity, fileUri, mImageFilePath);
                dialog.dismiss();
            }
        });
        view.findViewById(ViewIds.iv_share_type_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareImage(1, mActivity, fileUri, mImageFilePath);
                dialog.dismiss();
            }
        });
        view.findViewById(ViewIds.iv_share_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareImage(2, mActivity, fileUri, mImageFilePath);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog and button mapping as showImageShareDialog, but each choice shares the web link
     * and title instead of a file.
     */
    public static void showWebpageShareDialog(final Activity mActivity, final String webpageUrl, final String title) {
        View view = mActivity.getLayoutInflater().inflate(Layouts.dialog_share_type_choose, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title("分享到")
                .customView(view, true)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction action) {
                        materialDialog.dismiss();
                    }
                }).negativeText("关闭")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
        view.findViewById(ViewIds.iv_share_type_wx_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareWebpage(0, mActivity, webpageUrl, title);
                dialog.dismiss();
            }
        });
        view.findViewById(ViewIds.iv_share_type_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareWebpage(1, mActivity, webpageUrl, title);
                dialog.dismiss();
            }
        });
        view.findViewById(ViewIds.iv_share_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareWebpage(2, mActivity, webpageUrl, title);
                dialog.dismiss();
            }
        });
    }
}
