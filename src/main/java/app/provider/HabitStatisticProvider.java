package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import drawable.ShapeDrawableBuilder;
import app.growth.model.MemoTodoDetail;
import app.model.CursorState;
import com.mibenia.itime.R;

import com.bumptech.glide.Glide;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.capsule.CapSuleView;

import java.util.ArrayList;
import java.util.List;

public class HabitStatisticProvider extends BaseItemProvider {
    private ShapeDrawableBuilder iconBackground;


    public HabitStatisticProvider() {
        super(R.layout.item_statistic_habit);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        bindHabitStatistic(holder, (MemoTodoDetail) model);
    }

    public void bindHabitStatistic(RecyclerViewHolder holder, MemoTodoDetail detail) {

        Context context = holder.getRootView().getContext();
        if (detail != null && detail.todo != null) {
            holder.setText(R.id.tv_title, detail.todo.getContent());

            // This field is overwritten on every bind and is only used for the row being bound.
            iconBackground = ShapeDrawableBuilder.builder()
                    .build("", Color.parseColor(detail.todo.getColor()));
            ImageView image = holder.findView(R.id.thumbnail_image);
            image.setBackground(iconBackground);

            ImageView logoImg = holder.findView(R.id.icon);
            int resId = context.getResources().getIdentifier(detail.todo.getIcon(), "drawable", context.getPackageName());
            Glide.with(logoImg.getContext()).load(resId).into(logoImg);

            CapSuleView view = holder.findView(R.id.capsuleview);
            List<CursorState> items = detail.items;
            // A null items list is replaced by an empty one, so the capsule view always receives a
            // list.
            if (detail.items == null) {
                items = new ArrayList<>();
            }
            view.setData(items, Color.parseColor(detail.todo.getColor()));
            view.invalidate();

            // Counts entries whose status is 1 (done) and skips null entries, e.g. statuses 1, 0, 1
            // give 2 days.
            int totalDays = 0;
            if (detail.items != null) {
                for (CursorState item : detail.items) {
                    if (item != null && item.status == 1) {
                        totalDays++;
                    }
                }
            }
            holder.setText(R.id.tv_total_day, String.valueOf(totalDays));

        }
    }
}
