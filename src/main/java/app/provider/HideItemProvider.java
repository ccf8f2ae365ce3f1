/*
 * Binds a text row whose container reports taps through a listener that takes no arguments.
 * bindHide shows the item string and also stores it as the container's tag. The click callback
 * passes nothing on, so the caller learns only that a row was tapped and not which one.
 */
package app.provider;

import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class HideItemProvider extends BaseItemProvider {

    public interface HideItemClickListener {
        void onHideClick();
    }

    private HideItemClickListener listener;

    public HideItemProvider() {
        super(R.layout.item_hide);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindHide(helper, (String) item);
    }

    public void bindHide(RecyclerViewHolder helper, String item) {
        TextView title = helper.findView(R.id.tv_title);
        title.setText(item);
        helper.findView(R.id.ll_main_container).setTag(item);
        helper.findView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHideClick();
                }
            }
        });
    }

    public void setListener(HideItemClickListener listener) {
        this.listener = listener;
    }
}
