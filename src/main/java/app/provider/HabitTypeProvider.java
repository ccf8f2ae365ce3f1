/*
 * Shows a clickable type title and lets the owner change that title later without rebinding.
 * bindTitle stores the bound TextView in titleView, and setTitle writes through that field. So
 * setTitle has an effect only after a bind, and only on the row this provider bound most recently.
 */
package app.provider;

import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class HabitTypeProvider extends BaseItemProvider{

    public interface HabitTypeClickListener {
        void onTypeClick();
    }
    public HabitTypeClickListener listener;
    /**
     * Holds the most recently bound title view. It is null until the first bind, which is why
     * setTitle checks it.
     */
    private TextView titleView;

    public HabitTypeProvider() {
        super(R.layout.item_statistictype_habit);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindTitle(helper, (String) item);
    }

    public void bindTitle(RecyclerViewHolder helper, String title) {
        titleView = helper.findView(R.id.tv_title);
        titleView.setText(title);
        helper.findView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeClick();
                }
            }
        });
    }

    public void setListener(HabitTypeClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title){
        if(titleView != null) {
            titleView.setText(title);
        }
    }
}
