/*
 * Shows a notice row from a StringPair: the first string as the title, a close icon tinted with
 * the theme color, and a finger view that slides back and forth. Tapping the row hands the bound
 * StringPair to the NoticeListener. Tapping the close icon reports only the row's absolute adapter
 * position.
 */
package app.provider;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.growth.model.StringPair;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeUtils;

public class NoticeArtProvider extends BaseItemProvider {
    private NoticeListener listener;

    public NoticeArtProvider() {
        super(Layouts.provider_notice_art);
    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindNotice(holder, (StringPair) item);
    }

    /**
     * Each bind starts a new animation on the finger view, replacing any running one. It moves 15
     * px right and back, 800 ms per leg, reversing for 1000 repeats, about 13 minutes in all.
     */
    public void bindNotice(final RecyclerViewHolder holder, StringPair bean) {
        TextView tvTitle = holder.findView(ViewIds.tv_title);
        tvTitle.setText(bean.first);

        ImageView ivClose = holder.findView(ViewIds.iv_close);
        // The tint is read from the row's context on every bind, so it follows the current theme.
        ivClose.setColorFilter(ThemeUtils.getTintColor(holder.getRootView().getContext()));


        // The tag holds the current pair, so the handler reports the pair this view shows at tap
        // time, not one from an earlier bind.
        holder.itemView.setTag(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((StringPair) v.getTag());
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The absolute position counts from the outermost adapter, e.g. when this list
                    // sits inside a ConcatAdapter, and is read at tap time.
                    listener.onCloseClick(holder.getAbsoluteAdapterPosition());
                }
            }
        });


        //创建平移动画对象：沿X轴平移15
        Animation anim = new TranslateAnimation(0f, 15f, 0f, 0f);
        //动画效果
        anim.setInterpolator(new LinearInterpolator());
        //执行时间，800毫秒
        anim.setDuration(800);
        //重复1000次
        anim.setRepeatCount(1000);
        //回源
        anim.setRepeatMode(Animation.REVERSE);
        //给一个item设置动画效果
        holder.itemView.findViewById(ViewIds.tv_finger).startAnimation(anim);
    }


    public interface NoticeListener {

        void onItemClick(StringPair bean);

        void onCloseClick(int position);

    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

}
