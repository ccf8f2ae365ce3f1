/*
 * Binds a membership purchase option (ItemInfo) into a selectable card. The card shows a duration
 * title and a short hint chosen by member type, plus the discount price with thousands separators.
 * A tap on the card's root is forwarded to the optional VipItemClickListener with the adapter
 * position.
 */
package app.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.data.bean.ItemInfo;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;
import app.res.Layouts;
import app.res.ViewIds;

public class VipItemProvider extends BaseItemProvider {

    private VipItemClickListener listener;

    public VipItemProvider() {
        super(Layouts.itemlayout_vip_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (ItemInfo) item);
    }

    public void bindItem(final RecyclerViewHolder holder, final ItemInfo itemInfo) {
        // Views are looked up through itemView.findViewById on every bind rather than through
        // holder.findView.
        TextView mVipTypeTitleTv = (TextView) holder.itemView.findViewById(ViewIds.vipTypeTitleTv);
        TextView discountPriceTv = (TextView) holder.itemView.findViewById(ViewIds.discountPriceTv);
        TextView mPriceTv = (TextView) holder.itemView.findViewById(ViewIds.priceTv);
        TextView payButtonTv = (TextView) holder.itemView.findViewById(ViewIds.payButtonTv);
        TextView hintTypeTv = (TextView) holder.itemView.findViewById(ViewIds.hintTypeTv);
        ImageView discountIv = (ImageView) holder.itemView.findViewById(ViewIds.discountIv);
        // Member types 1 to 7 each map to a fixed duration title and hint. Any other value leaves
        // both views with whatever text they already held, including text from a recycled binding.
        switch (itemInfo.getMemberType()) {
            case 1:
                mVipTypeTitleTv.setText(7 + "天");
                hintTypeTv.setText("天");
                break;
            case 2:
                mVipTypeTitleTv.setText(15 + "天");
                hintTypeTv.setText("天");
                break;
            case 3:
                mVipTypeTitleTv.setText(1 + "个" + "月");
                hintTypeTv.setText("月");
                break;
            case 4:
                mVipTypeTitleTv.setText(1 + "季度");
                hintTypeTv.setText("季");
                break;
            case 5:
                mVipTypeTitleTv.setText("半年");
                hintTypeTv.setText("半年");
                break;
            case 6:
                mVipTypeTitleTv.setText(1 + "年");
                hintTypeTv.setText("年");
                break;
            case 7:
                mVipTypeTitleTv.setText("永久");
                hintTypeTv.setText("终");
                break;
        }
        discountPriceTv.setText(TimeFormatter.formatNumberWithCommas(itemInfo.getDiscountPrice()));

        // The discount badge and the original price are hidden on every bind, so only the discount
        // price is visible.
        discountIv.setVisibility(View.GONE);
        mPriceTv.setVisibility(View.GONE);
        // The card's root view carries the ItemInfo, and the handler reads it from the tag
        // together with the adapter position at tap time.
        holder.getRootView().setTag(itemInfo);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVipItemClick(holder.getAdapterPosition(), (ItemInfo) v.getTag());
                }
            }
        });
    }

    public void setListener(VipItemClickListener listener) {
        this.listener = listener;
    }

    public interface VipItemClickListener {
        void onVipItemClick(int position, ItemInfo item);
    }
}
