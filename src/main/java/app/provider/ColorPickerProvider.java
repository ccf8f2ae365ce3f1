/*
 * Renders one color swatch per row from a color string and reports taps with the row's position
 * and that string. The Context and listener come from the constructor and stay fixed for the
 * provider's life. bindColor layers the swatch drawable loaded through that Context into a
 * ColorPreviewDrawable built with the parsed color.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.ColorPreviewDrawable;

public class ColorPickerProvider extends BaseItemProvider {

    public interface ColorSelectListener {
        void onColorSelected(int position, String color);
    }

    private ColorSelectListener listener;
    private Context context;

    public ColorPickerProvider(Context context, ColorSelectListener listener) {
        super(R.layout.item_color2);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindColor(helper, (String) item);
    }


    public void bindColor(final RecyclerViewHolder helper, final String colorText) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // item must be a valid color string.
        Drawable[] layers = new Drawable[]{
                context.getResources().getDrawable(R.drawable.color_picker_swatch)
        };

// 最终预览图
        Drawable drawable = new ColorPreviewDrawable(layers, Color.parseColor(colorText));
        ((ImageView) helper.findView(R.id.iv_color)).setImageDrawable(drawable);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read when the tap happens, so the reported position is
                    // the row's current layout position rather than its position at bind time.
                    listener.onColorSelected(helper.getLayoutPosition(), colorText);
                }
            }
        });
    }
}
