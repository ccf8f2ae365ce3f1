/*
 * Builder-style wrapper that stores title, message, buttons and content in fields and turns them
 * into a real AlertDialog on the first show. DialogWindow's constructor creates and shows the
 * AlertDialog, swaps in layout_materialdialog and applies each stored field. After that, setTitle,
 * setMessage and setContentView also update the live window, but buttons take effect only if set
 * before the first show. Later show calls redisplay the same dialog, and dismiss needs show to
 * have run, because dialog is assigned only there.
 */
package com.mibenia.itime.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itime.utils.ThemeUtils;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

public class MaterialDialog {

    private Context context;

    /**
     * Adds 0.5 before truncating, to round to the nearest pixel; at density 2.75, 9 dp gives 24.75
     * + 0.5, which truncates to 25 px.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns true, so both button setters replace the material_button background with a
     * transparent one.
     */
    private static boolean useTransparentButtons() {
        return true;
    }

    public MaterialDialog(Context context) {
        this.context = context;
    }
    private int titleResId;
    private CharSequence title;
    private int messageResId;
    private CharSequence message;
    private Button negativeButton;
    private Button positiveButton;
    private Drawable background;
    private int backgroundResId;
    private View contentView;
    private DialogInterface.OnDismissListener dismissListener;
    private LinearLayout.LayoutParams buttonParams;
    private View customContent;
    private boolean cancelOnTouchOutside;
    /**
     * Lets show build DialogWindow, and with it the AlertDialog, only once.
     */
    private boolean shown = false;
    private AlertDialog dialog;
    private DialogWindow dialogWindow;


    /**
     * Holds the live window and its views. It is built only by show, and the setters check whether
     * dialogWindow is set to decide whether to forward a change.
     */
    private class DialogWindow {

        private Window window;
        private TextView titleView;
        private TextView messageView;
        private LinearLayout buttonLayout;

        /**
         * Sets MATCH_PARENT params first because fixListViewHeight reads and overwrites the view's
         * layout params. After removeAllViews the only child is contentView, so the focus loop
         * acts only when the content itself is an AutoCompleteTextView.
         */
        public void attachContent(View contentView) {
            contentView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            if(contentView instanceof ListView){
                fixListViewHeight((ListView) contentView);
            }

            LinearLayout parent = window.findViewById(ViewIds.message_content_view);
            if (parent != null) {
                parent.removeAllViews();
                parent.addView(contentView);
            }
            for(int i = 0;i<parent.getChildCount();i++){
                if(parent.getChildAt(i) instanceof AutoCompleteTextView){
                    AutoCompleteTextView textView = (AutoCompleteTextView)parent.getChildAt(i);
                    textView.setFocusable(true);
                    textView.requestFocus();
                    textView.setFocusableInTouchMode(true);
                }
            }
        }

        public void setMessageResource(int id) {
            messageView.setText(id);
        }

        public void setMessage(CharSequence message) {
            messageView.setText(message);
        }

        public void setTitleResource(int id) {
            titleView.setText(id);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }


        /**
         * The dialog is shown before its window is configured, so that the window exists. Clearing
         * FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the soft keyboard reach text fields in
         * the custom layout.
         */
        private DialogWindow() {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            dialog = alertDialog.create();
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window = dialog.getWindow();
            View layout = LayoutInflater.from(context).inflate(Layouts.layout_materialdialog, null);
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(DrawableIds.material_dialog_window);
            window.setContentView(layout);

            
            
            WindowManager.LayoutParams lp =
                    new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                            PixelFormat.TRANSLUCENT);

            titleView = window.findViewById(ViewIds.title);
            messageView = window.findViewById(ViewIds.message);
            buttonLayout = window.findViewById(ViewIds.buttonLayout);

            if (customContent != null) {
                LinearLayout parent = window.findViewById(ViewIds.contentView);
                parent.removeAllViews();
                parent.addView(customContent);
            }

            // The CharSequence title is applied after the resource title, so it wins when both are
            // set; with neither, the title view is hidden.
            if (titleResId != 0) {
                setTitleResource(titleResId);
            }
            if (title != null) {
                setTitle(title);
            }
            if(title == null&&titleResId==0){
                titleView.setVisibility(View.GONE);
            }
            // Same order for the message: text passed to setMessage overrides messageResId.
            if (messageResId != 0) {
                setMessageResource(messageResId);
            }
            if (message != null) {
                setMessage(message);
            }

            if (positiveButton != null) {
                buttonLayout.addView(positiveButton);
            }

            // buttonParams is set only by setNegativeButton and is that button's own params
            // object. Because the positive button is added first, the negative button is inserted
            // at index 1 after it, with a 12 dp left margin; on its own it keeps its plain params.
            if (buttonParams != null) {

                if (negativeButton != null) {
                    if (this.buttonLayout.getChildCount() > 0) {
                        buttonParams.setMargins(dpToPx(12f), 0, 0, dpToPx(9f));
                        negativeButton.setLayoutParams(buttonParams);
                        this.buttonLayout.addView(negativeButton, 1);
                    } else {
                        negativeButton.setLayoutParams(buttonParams);
                        this.buttonLayout.addView(negativeButton);
                    }
                }
            }


            // When both are set, the Drawable is applied last and replaces the resource
            // background.
            if (backgroundResId != 0) {
                LinearLayout materialLayout =
                        window.findViewById(ViewIds.material_background);
                materialLayout.setBackgroundResource(backgroundResId);
            }

            if (background != null) {
                LinearLayout materialLayout =
                        window.findViewById(ViewIds.material_background);
                materialLayout.setBackground(background);
            }


            // Content is attached last, after the title, message and buttons are in place.
            if (contentView != null) {
                attachContent(contentView);
            }

            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
    }

    /**
     * Sets a ListView's height so it shows every row without scrolling. Each row is built fresh
     * with a null convertView and measured with unspecified width and height. Example: three 48 px
     * rows with 2 px dividers give 144 + 4 = 148. With no adapter it returns without changes; with
     * zero rows the height becomes minus one divider height.
     */
    public static void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0; index < listAdapter.getCount(); index++) {

            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    public void show() {
        if (!shown) {
            // Create dialog
            dialogWindow = new DialogWindow();
        } else {
            // Show old dialog
            dialog.show();
        }
        shown = true;
    }

    /**
     * dialog stays null until show has run.
     */
    public void dismiss() {
        dialog.dismiss();
    }


    /**
     * Stored so the first show attaches it; once the window exists, the content is also attached
     * right away.
     */
    public MaterialDialog setContentView(View content) {
        this.contentView = content;
        if (dialogWindow != null) {
            dialogWindow.attachContent(content);
        }
        return this;
    }

    /**
     * Like setContentView: stored for the first show and forwarded to the live window once it
     * exists.
     */
    public MaterialDialog setMessage(CharSequence message) {
        this.message = message;
        if (dialogWindow != null) {
            dialogWindow.setMessage(message);
        }
        return this;
    }


    /**
     * Must be called before the first show, since only DialogWindow's constructor adds buttons.
     * Sharing buttonParams lets DialogWindow add a left margin once it knows a positive button
     * comes first. The text is black at alpha 222 of 255, and calling this again replaces the
     * button.
     */
    public MaterialDialog setNegativeButton(
            String buttonText,
            final View.OnClickListener customClickListener) {
            negativeButton = new Button(context);
            buttonParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            negativeButton.setLayoutParams(buttonParams);
            negativeButton.setBackgroundResource(DrawableIds.material_button);
            negativeButton.setText(buttonText);
            negativeButton.setTextColor(Color.argb(222, 0, 0, 0));
            negativeButton.setTextSize(14f);
            negativeButton.setGravity(Gravity.CENTER);
            negativeButton.setOnClickListener(customClickListener);

            if (useTransparentButtons()) {
                negativeButton.setBackgroundResource(android.R.color.transparent);
            }

        return this;
    }

    /**
     * As with the negative button, this takes effect only before the first show. The first params
     * are replaced by ones with 2 dp left, 12 dp right and 9 dp bottom margins, and the text
     * colour comes from the current theme.
     */
    public MaterialDialog setPositiveButton(
            String buttonText,
            final View.OnClickListener customClickListener) {
        positiveButton = new Button(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveButton.setLayoutParams(params);
        positiveButton.setBackgroundResource(DrawableIds.material_button);
        positiveButton.setTextColor(ThemeUtils.getTextColor(context));
        positiveButton.setText(buttonText);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextSize(14f);
        LinearLayout.LayoutParams newParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        newParams.setMargins(dpToPx(2f), 0,dpToPx(12f), dpToPx(9f));

        positiveButton.setLayoutParams(newParams);
        positiveButton.setOnClickListener(customClickListener);

        if (useTransparentButtons()) {
            positiveButton.setBackgroundResource(android.R.color.transparent);
        }

        return this;
    }


    /**
     * Stored for the first show, and forwarded to the title view once the window exists.
     */
    public MaterialDialog setTitle(CharSequence title) {
        this.title = title;
        if (dialogWindow != null) {
            dialogWindow.setTitle(title);
        }
        return this;
    }


}
