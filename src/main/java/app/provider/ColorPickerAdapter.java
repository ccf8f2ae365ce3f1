/*
 * Binds one color string per list row. The row's image shows a ColorPreviewDrawable built from a
 * swatch drawable and the parsed color. Tapping the row sends its position and color string to the
 * listener given at construction.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.res.Layouts;
import app.res.DrawableIds;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.ColorPreviewDrawable;

/**
 * 颜色选择器Provider
 */
public class ColorPickerAdapter extends BaseItemProvider {

    private Context context;
    private ColorSelectListener listener;

    public ColorPickerAdapter(Context context, ColorSelectListener listener) {
        super(Layouts.item_colors);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindColor(viewHolder, (String) o);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot parse. The swatch
     * drawable is loaded again on every bind and wrapped in a one-element array for the preview
     * drawable.
     */
    public void bindColor(final RecyclerViewHolder viewHolder, String color) {
        Drawable[] selectorDrawables = {context.getResources().getDrawable(DrawableIds.color_picker_swatch)};
        ImageView imageView = ((ImageView) viewHolder.findView(ViewIds.iv_color));
        imageView.setImageDrawable(new ColorPreviewDrawable(selectorDrawables, Color.parseColor(color)));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the row is tapped, not when it was bound, so a row
                    // that has moved since binding reports where it is now.
                    listener.onColorSelected(viewHolder.getLayoutPosition(), color);
                }
            }
        });
    }


    public interface ColorSelectListener {

        void onColorSelected(int position, String color);
    }
}
