/*
 * Shows a plain title row: bindItem casts the row object to a String and writes it into the
 * layout's title view, with no click handling.
 */
package app.provider;

import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class HabitTitleProvider extends BaseItemProvider {
    public HabitTitleProvider() {
        super(R.layout.provider_habit_title);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindTitle(helper, (String) item);
    }

    public void bindTitle(RecyclerViewHolder helper, String title) {
        helper.setText(R.id.title, title);
    }
}
