/*
 * Shows a centered, wrap-content dialog with a message and an OK button that closes it. The
 * constructor fills the text, wires the button to this listener, and sets the window layout and
 * animation.
 */
package q4;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibenia.itime.R;
import app.res.ViewIds;

public class TipDialog extends Dialog implements View.OnClickListener {
    private final TextView contentText;
    private final TextView okButton;

    public TipDialog(Context context,String content) {
        super(context, R.style.Picture_Theme_Dialog);
        setContentView(R.layout.ps_remind_dialog);
        okButton = ((TextView)findViewById(R.id.btnOk));
        contentText= ((TextView)findViewById(ViewIds.tv_content));
        contentText.setText(content);
        okButton.setOnClickListener(this);
        setupWindow();
    }


    public static TipDialog newInstance(Context context,String content) {
        return new TipDialog( context,content);
    }
    private void setupWindow() {
        // getAttributes is changed and then passed back through setAttributes so the wrap-content
        // size and center gravity take effect.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setWindowAnimations(R.style.PictureThemeDialogWindowStyle);//修改动画样式
        getWindow().setAttributes(layoutParams);
    }
    @Override
    public void onClick(View view){
        int id=view.getId();
        // Only the OK button is wired to this listener; other ids do nothing.
        if(id== R.id.btnOk){
            dismiss();
        }
    }
}
