/*
 * Bottom sheet announcing an earned medal: a title, text and an image found by the medal's
 * drawable name, plus close and share actions. The medal travels as a Serializable argument and is
 * read in onCreateView just before bindViews uses it. Sharing first asks for save permissions.
 * Then, 300 ms later on the main thread, it renders the card view to an image and opens a share
 * dialog with it. onStart stretches the sheet and sets its peek height from the measured content.
 */
package com.mibenia.itime.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.MainThreadExecutor;

import app.image2.ImageLoader;
import app.image2.ShareSupport;

import share.ShareHelper;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.StyleIds;
import app.res.ViewIds;

public class NutMetalGetDialogFragment extends BottomSheetDialogFragment {

    /**
     * The card view that is rendered into the shared image.
     */
    private View container;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView imageView;
    private NutMedal medal;

    private void onShare() {
        // A denial only shows a "share failed" toast; a grant saves and then shares the image.
        PermissionRequester.requestSavePermissions(getActivity(), new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show(getContext(), "分享失败");
            }

            @Override
            public void onGranted() {
                saveImage();
            }
        });
    }


    private void bindViews(View view) {
        titleView = view.findViewById(ViewIds.title);
        subTitleView = view.findViewById(ViewIds.subTitle);
        imageView = view.findViewById(ViewIds.image);
        titleView.setText(medal.getTitle());
        subTitleView.setText(medal.getContent());

        // Looks up the drawable by the name stored in the medal; getIdentifier returns 0 when no
        // drawable has that name.
        int photoResId = getResources().getIdentifier(medal.getImage(), "drawable", getActivity().getPackageName());
        Glide.with(getActivity()).load(photoResId).into(imageView);
        this.container = view.findViewById(ViewIds.cv_container);
        view.findViewById(ViewIds.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(ViewIds.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
    }

    public static NutMetalGetDialogFragment newInstance(NutMedal nutMedal) {
        NutMetalGetDialogFragment nutMetalGetDialogFragment = new NutMetalGetDialogFragment();
        Bundle args = new Bundle();
        // Stored under "nut_medal", the key that onCreateView reads back.
        args.putSerializable("nut_medal", nutMedal);
        nutMetalGetDialogFragment.setArguments(args);
        return nutMetalGetDialogFragment;
    }

    private void saveImage() {
        // The capture starts 300 ms later on the main thread, not directly inside the permission
        // callback.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.withView(container).build().setResultListener(
                        new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean result, String mineType, Uri uri) {
                                //保存成功后分享图片
                                if (result) {
                                    ShareHelper.showImageShareDialog(getActivity(), uri, mineType);
                                }
                            }
                        }).start();
            }
        }, 300L);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taps outside the sheet close it.
        getDialog().setCanceledOnTouchOutside(true);
        // Whenever the dialog itself is dismissed, the fragment dismisses too, allowing state loss
        // so that it can run after state is saved. Any exception from that call is ignored.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NORMAL, StyleIds.BottomSheet_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.medal = (NutMedal) bundle.getSerializable("nut_medal");
        }

        View root = inflater
                .inflate(Layouts.fragment_nut_medal_get, container, false);
        bindViews(root);
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();

        //底部弹窗高度撑满
        Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // Asks for the sheet to fill the height of its parent.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        //监听设置peekHeight
        final View rootView = getView();
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that the root has been measured. The behavior comes from the layout
                // params of the root's parent, the sheet. The peek height becomes the content's
                // full measured height, so the collapsed sheet shows all of it.
                BottomSheetBehavior behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((View) rootView.getParent())
                        .getLayoutParams())
                        .getBehavior();
                behavior.setPeekHeight(rootView.getMeasuredHeight());
            }
        });

    }
}
