/*
 * Binds a widget guide entry from a String title and reports taps on the main container to an
 * optional listener.
 */
package app.provider;

import android.view.View;

import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class WidgetGuideProvider extends BaseItemProvider {
    private OnGuideClickListener listener;

    public WidgetGuideProvider() {
        super(R.layout.provider_widget_guide);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        String title = (String) model;

        bindWidgetGuide(holder, title);
    }

    public void bindWidgetGuide(RecyclerViewHolder holder, String title) {
        holder.setText(R.id.title, title);

        // The title is stored as the tag, but the handler passes the holder's adapter position at
        // tap time instead of the tag.
        holder.findView(R.id.ll_main_container).setTag(title);
        holder.findView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setListener has been given a listener.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setListener(OnGuideClickListener listener) {
        this.listener = listener;
    }

    //==============================================点击事件=====

    public interface OnGuideClickListener {
        void onItemClick(int position);
    }
}
