/*
 * Shows a drop-down window listing the picture selector's media folders in a RecyclerView backed
 * by PictureAlbumAdapter. setFolders loads the list and sizes it. showAsDropDown displays the
 * window only when folders exist, fades in the backdrop and marks folders holding selected media.
 * dismiss clears the backdrop and closes the window from a Runnable posted to the backdrop view.
 * The dismissing flag, shared by dismiss and showAsDropDown, keeps one close pending at a time,
 * and OnFolderPopupListener hears each show and dismiss.
 */
package q4;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.utils.SdkVersionUtils;

import com.mibenia.itime.utils.ScreenUtils;

import com.luck.picture.lib.adapter.PictureAlbumAdapter;
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.util.List;

import com.mibenia.itime.R;

import com.luck.picture.lib.config.SelectorConfig;

import com.luck.picture.lib.interfaces.OnAlbumItemClickListener;

public class PictureFolderPopup extends PopupWindow {
    private final Context context;
    private SelectorConfig dataSource;
    private View bgView;
    private RecyclerView folderList;
    private PictureAlbumAdapter albumAdapter;
    private OnFolderPopupListener popupListener;
    private int maxListHeight;
    /**
     * True from the first dismiss call until the posted close runs; showAsDropDown resets it.
     */
    private boolean dismissing = false;

    public PictureFolderPopup(Context context, SelectorConfig dataSource) {
       
        this.context = context;
        this.dataSource = dataSource;
        View contentView = LayoutInflater.from(context).inflate(R.layout.ps_window_folder, null);
        setContentView(contentView);
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        setAnimationStyle(R.style.PictureThemeWindowStyle);
        // 设置可触
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Runs after setContentView, since it looks up the content view's children.
        initViews();
    }

    public static PictureFolderPopup newInstance(Context context, SelectorConfig dataSource) {
        return new PictureFolderPopup(context, dataSource);
    }

    private void initViews() {
        // Caps the list at 60% of screen height; on a 2000 px screen that is 1200 px.
        maxListHeight = (int) (ScreenUtils.getScreenHeight(context) * 0.6);
        folderList = (RecyclerView) getContentView().findViewById(R.id.folder_list);
        bgView = getContentView().findViewById(R.id.rootViewBg);
        folderList.setLayoutManager(new WrapContentLinearLayoutManager(context));
        albumAdapter = new PictureAlbumAdapter(dataSource);
        folderList.setAdapter(albumAdapter);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getContentView().findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backdrop always closes the popup; the root does so only when
                // SdkVersionUtils.isMinM() allows it.
                if (SdkVersionUtils.isMinM())
                    dismiss();
            }
        });
    }


    public void setFolders(List<LocalMediaFolder> folders) {
        albumAdapter.bindAlbumData(folders);
        albumAdapter.notifyDataSetChanged();
        // Nine or more folders fix the list at maxListHeight so it scrolls; eight or fewer let it
        // wrap its rows.
        folderList.getLayoutParams().height = folders.size() > 8 ? maxListHeight : ViewGroup.LayoutParams.WRAP_CONTENT;

    }

    @Override
    public void dismiss() {
        // A repeat call before the posted close returns here, so onDismiss fires once per close.
        if (dismissing)
            return;

        bgView.setAlpha(0f);
        if (popupListener != null)
            popupListener.onDismiss();

        dismissing = true;

        // 背景隐藏后，在下一帧再真正关闭窗口
        bgView.post(new Runnable() {
            @Override
            public void run() {
                PictureFolderPopup.super.dismiss();
                dismissing = false;
            }
        });
    }

    /**
     * Each folder first gets setSelectTag(false), then setSelectTag(true) if getBucketId() is -1 or
     * any selected item's getParentFolderName() equals its getFolderName(). Cost grows with folders
     * times selected items, and each row is notified as changed.
     */
    public void refreshSelectedFolder() {
        List<LocalMediaFolder> folders = albumAdapter.getAlbumList();
        for (int i = 0; i < folders.size(); i++) {
            LocalMediaFolder folder = folders.get(i);
            folder.setSelectTag(false);
            albumAdapter.notifyItemChanged(i);
            for (int j = 0; j < dataSource.getSelectCount(); j++) {
                LocalMedia image = dataSource.getSelectedResult().get(j);
                // The -1 bucket test sits inside the loop over selected items, so that folder is
                // tagged only when getSelectCount() is above zero.
                if (TextUtils.equals(folder.getFolderName(), image.getParentFolderName()) || folder.getBucketId() == -1) {
                    folder.setSelectTag(true);
                    albumAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }

    }

    public List<LocalMediaFolder> getFolders() {
        return albumAdapter.getAlbumList();
    }

    /**
     * 获取第一个文件夹的媒体数量
     */
    public int getFirstFolderImageCount() {
        // Returns 0 when there are no folders rather than calling getFolder.
        return getFolderCount() > 0 ? getFolder(0).getFolderTotalNum() : 0;
    }

    /**
     * 获取文件夹
     */
    public LocalMediaFolder getFolder(int index) {
        // Indexes at or past the end give null; a negative index passes this check and reaches
        // List.get.
        if (albumAdapter.getAlbumList().size() > 0 && index < albumAdapter.getAlbumList().size()) {
            return albumAdapter.getAlbumList().get(index);
        }
        return null;
    }

    /**
     * 文件夹数量
     */
    public int getFolderCount() {
        return albumAdapter.getAlbumList().size();
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        albumAdapter.setOnIBridgeAlbumWidget(onItemClickListener);
    }

    public void setOnPopupListener(OnFolderPopupListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void showAsDropDown(View v) {
        // With no folders the window is not shown and the listener is not told.
        if (getFolders() == null || getFolders().size() == 0) {
            return;
        }

        // When SdkVersionUtils.isN() holds, the window is placed at x 0 just below the anchor in
        // window coordinates; an anchor at y 200 and 56 px tall gives y 256.
        if (SdkVersionUtils.isN()) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] + v.getHeight());
        } else {
            super.showAsDropDown(v);
        }
        // Clears the pending-close flag so a later dismiss is not ignored.
        dismissing = false;
        if (popupListener != null)
            popupListener.onShow();

            // The backdrop fades to full opacity over 250 ms after a 250 ms delay; dismiss sets it
            // back to 0 at once.
            bgView.animate().alpha(1f).setDuration(250).setStartDelay(250).start()
        ;

        // Runs on every show so folder tags match the current selection.
        refreshSelectedFolder();
    }


    public interface OnFolderPopupListener {
        void onShow();

        void onDismiss();
    }
}
