/*
 * Binds a plan template row: its title and a coloured dot built from the template's colour string.
 * Taps on the main container are forwarded with the template read back from the view tag.
 * parseColor turns the stored string into a colour int and uses black when the string cannot be
 * parsed.
 */
package app.provider;

import drawable.ShapeDrawableBuilder;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.mibenia.itime.db.table.PlanTemplate;
import com.mibenia.itime.provider.RecyclerViewHolder;
import app.res.Layouts;
import app.res.ViewIds;

public class PlanTemplateProvider extends BaseItemProvider {

    private PlanTemplateClickListener clickListener;
    private ShapeDrawableBuilder drawable;

    public PlanTemplateProvider(){
        super(Layouts.item_all_plan_normal_template);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder,Object item) {
        PlanTemplate planTemplate = (PlanTemplate)item;
        bindTemplate(holder,planTemplate);
    }

    public void bindTemplate(RecyclerViewHolder holder,PlanTemplate template) {
        holder.getRootView().getContext();
        holder.setText(ViewIds.tv_title, template.getTitle());

        // A new drawable is built on each bind and kept in the field, which holds only the latest
        // row's dot.
        drawable = ShapeDrawableBuilder.builder().build("",parseColor(template.getColor()));
        ((ImageView)holder.findView(ViewIds.iv_dot)).setImageDrawable(drawable);
        holder.findView(ViewIds.ll_main_container).setTag(template);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Uses the holder's absolute adapter position, read at click time.
                    clickListener.onItemClick(holder.getAbsoluteAdapterPosition(), (PlanTemplate)view.getTag());
                }
            }
        });
    }

    /**
     * Accepts what Color.parseColor accepts, such as "#FF8800" or "#80FF8800". A string like
     * "orange-ish" throws IllegalArgumentException and yields black.
     */
    public int parseColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            // 如果解析失败，返回默认颜色（例如黑色）
            return Color.BLACK;
        }
    }

    public void setClickListener(PlanTemplateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PlanTemplateClickListener{
        void onItemClick(int position, PlanTemplate template);
    }
}
