/*
 * Shows a payment-method dialog built from an inflated layout whose close button and two pay
 * buttons (ids ali and wechat) all route to this fragment's onClick. A pay click calls the
 * matching PayDialogListener method when a listener is set. Every click, close included, then
 * dismisses the dialog.
 */
package dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.res.Layouts;
import app.res.ViewIds;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener {
    private PayDialogListener listener;

    public void setListener(PayDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == ViewIds.ali ){
            // 支付宝
            if ( listener != null ) {
                listener.onAliPay();
            }
        } else if (id == ViewIds.wechat) {
            // 微信支付
            if ( listener != null ) {
                listener.onWechatPay();
            }
        }
        // Reached for all three buttons, so close, which matches neither branch, only dismisses; a
        // pay click with no listener also just closes.
        dismiss();
    }

    public interface PayDialogListener {
        void onWechatPay();

        void onAliPay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        LayoutInflater inflater = LayoutInflater.from( getActivity() );
        // Inflated with a null parent because the AlertDialog, not a container, hosts this view.
        View root = inflater.inflate( Layouts.dialog_pay , null);
        builder.setView( root );

        // 关闭
        root.findViewById( ViewIds.close ).setOnClickListener(this);
        // 支付宝支付
        root.findViewById( ViewIds.ali ).setOnClickListener( this );
        // 微信支付
        root.findViewById( ViewIds.wechat ).setOnClickListener( this );

        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        // Clearing the reference on destroy stops the fragment from holding the caller after it is
        // gone.
        listener = null;
        super.onDestroy();
    }
}
