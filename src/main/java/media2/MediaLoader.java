/*
 * Scans one directory without descending into subdirectories and turns each file that passes the
 * picker's type, GIF, size and duration filters into a LocalMedia entry. buildFolder runs the
 * scan, sorts the entries and summarises them as a LocalMediaFolder. scanFolder reads its filters
 * from the SelectorConfig that SelectorProviders returns at call time.
 */
package media2;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.utils.SortUtils;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.SdkVersionUtils;
import com.luck.picture.lib.utils.ValueOf;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import com.luck.picture.lib.entity.MediaExtraInfo;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.config.SelectorConfig;

public abstract class MediaLoader {
    public static LocalMediaFolder buildFolder(Context context, String dirPath) {
        ArrayList<LocalMedia> mediaFileList = scanFolder(context, dirPath);
        // A null result (empty path) and an empty one (missing folder, or nothing left after
        // filtering) both make this return null rather than an empty folder.
        if (mediaFileList != null && mediaFileList.size() > 0) {
            SortUtils.sortLocalMediaAddedTime(mediaFileList);
            // Values copied into the folder come from the first entry after sortLocalMediaAddedTime,
            // so the sort order decides which file supplies them.
            LocalMedia lastMedia = mediaFileList.get(0);
            LocalMediaFolder mediaFolder = new LocalMediaFolder();
            mediaFolder.setFolderName(lastMedia.getParentFolderName());
            mediaFolder.setFirstImagePath(lastMedia.getPath());
            mediaFolder.setFirstMimeType(lastMedia.getMimeType());
            mediaFolder.setBucketId(lastMedia.getBucketId());
            // The total is the number of files that were kept, not the number of files on disk.
            mediaFolder.setFolderTotalNum(mediaFileList.size());
            mediaFolder.setData(mediaFileList);
            return mediaFolder;
        }
        return null;
    }

    public static ArrayList<LocalMedia> scanFolder(Context context, String dirPath) {
        // TextUtils.isEmpty is true for both null and an empty string, so either gives null, while
        // a missing folder below gives an empty list; callers must handle both.
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        File folder = new File(dirPath);
        if (!folder.exists()) {
            return result;
        }
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory();
            }
        });
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return result;
        }
        SelectorConfig pictureDataSource = SelectorProviders.getInstance().getSelectorConfig();
        // MD5 is only used to derive ids; if the runtime lacks it, ids fall back to modification
        // seconds.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            digest = null;
        }
        for (File file : files) {
            // 过滤不支持的文件
            String mimeType = MediaUtils.getMimeTypeFromMediaUrl(file.getAbsolutePath());
            // Image, video and audio modes each drop other types and, when queryOnlyList is
            // non-empty, any mime type not in it; any other mode keeps every type at this step.
            if (pictureDataSource.chooseMode == SelectMimeType.ofImage()) {
                //过滤不显示的图片格式
                if (!PictureMimeType.isHasImage(mimeType)) {
                    continue;
                }
                //只保留指定的图片类型
                List<String> imageList = pictureDataSource.queryOnlyList;
                if (imageList != null && imageList.size() > 0 && !imageList.contains(mimeType)) {
                    continue;
                }
            } else if (pictureDataSource.chooseMode == SelectMimeType.ofVideo()) {
                //过滤不显示的视频
                if (!PictureMimeType.isHasVideo(mimeType)) {
                    continue;
                }
                List<String> videoList = pictureDataSource.queryOnlyList;
                if (videoList != null && videoList.size() > 0 && !videoList.contains(mimeType)) {
                    continue;
                }
            } else if (pictureDataSource.chooseMode == SelectMimeType.ofAudio()) {
                //过滤不显示的音频,
                if (!PictureMimeType.isHasAudio(mimeType)) {
                    continue;
                }
                List<String> musicList = pictureDataSource.queryOnlyList;
                if (musicList != null && musicList.size() > 0 && !musicList.contains(mimeType)) {
                    continue;
                }
            }

            // GIFs are dropped whenever isGif is off, whatever the mode.
            if (!pictureDataSource.isGif) {
                if (PictureMimeType.isHasGif(mimeType)) {
                    continue;
                }
            }

            String absolutePath = file.getAbsolutePath();
            long filelength = file.length();
            // Empty files, and files whose length reads as 0, are skipped before any metadata is
            // read.
            if (filelength <= 0) {
                continue;
            }
            long id;
            if (digest != null) {
                // digest() hashes the path and resets the digest, so each file's hash starts
                // fresh; BigInteger(1, ...) reads the 16 bytes as positive, and longValue keeps
                // the low 64 bits.
                digest.update(absolutePath.getBytes());
                id = new BigInteger(1, digest.digest()).longValue();
            } else {
                id = file.lastModified() / 1000;
            }
            // Every file in the scan gets the same bucket id, taken from the hash of the folder's
            // name rather than its full path.
            long folderId = ValueOf.toLong(folder.getName().hashCode());
            int width;
            int height;
            long duration;
            // lastModified is in milliseconds, so dividing by 1000 gives seconds; 5,500 ms becomes
            // 5.
            long dateModified = file.lastModified() / 1000;
            // Video and audio get width, height and duration from MediaUtils; everything else is
            // measured as an image with duration 0.
            if (PictureMimeType.isHasVideo(mimeType)) {
                MediaExtraInfo mediaExtraInfo = MediaUtils.getVideoSize(context, absolutePath);
                width = mediaExtraInfo.getWidth();
                height = mediaExtraInfo.getHeight();
                duration = mediaExtraInfo.getDuration();
            } else if (PictureMimeType.isHasAudio(mimeType)) {
                MediaExtraInfo mediaExtraInfo = MediaUtils.getAudioSize(context, absolutePath);
                width = mediaExtraInfo.getWidth();
                height = mediaExtraInfo.getHeight();
                duration = mediaExtraInfo.getDuration();
            } else {
                MediaExtraInfo mediaExtraInfo = MediaUtils.getImageSize(context, absolutePath);
                width = mediaExtraInfo.getWidth();
                height = mediaExtraInfo.getHeight();
                duration = 0;
            }

            if (PictureMimeType.isHasVideo(mimeType) || PictureMimeType.isHasAudio(mimeType)) {
                //闭区间
                if (pictureDataSource.filterVideoMinSecond > 0 && duration < pictureDataSource.filterVideoMinSecond) {
                    continue;
                }
                if (pictureDataSource.filterVideoMaxSecond > 0 && duration > pictureDataSource.filterVideoMaxSecond) {
                    continue;
                }
                // Video or audio with a duration of 0 is dropped even when no bounds are set.
                if (duration == 0) {
                    continue;
                }
            }
            LocalMedia localMedia = LocalMedia.create();
            localMedia.setId(id);
            localMedia.setPath(absolutePath);
            localMedia.setRealPath(absolutePath);
            localMedia.setFileName(file.getName());
            localMedia.setParentFolderName(folder.getName());
            localMedia.setDuration(duration);
            localMedia.setChooseModel(pictureDataSource.chooseMode);
            localMedia.setMimeType(mimeType);
            localMedia.setWidth(width);
            localMedia.setHeight(height);
            localMedia.setSize(filelength);
            localMedia.setBucketId(folderId);
            localMedia.setDateAddedTime(dateModified);
            localMedia.setSandboxPath(SdkVersionUtils.isQ() ? absolutePath : null);
            result.add(localMedia);
        }
        return result;
    }

}
