/*
 * Binds the header row of the habit statistics list from a UserEntry. bindHabit wires taps on the
 * right-hand area to the listener and fills the name, avatar and VIP badge from the entry's user
 * through bindUserInfo. It then writes the start text and the day count. A tap reports whether the
 * user is logged in, read at tap time from the same UserEntry, and the listener decides what to do
 * with that.
 */
package app.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.growth.model.UserEntry;
import com.mibenia.itime.R;

import com.bumptech.glide.Glide;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.CircleImageView;

public class HabitTopProvider extends BaseItemProvider {

    public interface HabitTopClickListener {
        void onLoginChecked(boolean isLoggedIn);
    }

    private HabitTopClickListener listener;

    public HabitTopProvider() {
        super(R.layout.item_statisticttop_habit);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
            bindHabit(helper, (UserEntry) item);
    }

    private void bindUserInfo(final Context context, UserInfo userInfo, TextView tvName, final CircleImageView ivHead, ImageView ivVip) {
        // Every branch sets all three views, so a recycled row never keeps the previous user's
        // name, avatar or badge.
        if (userInfo.isUserLogin()) {
            // When the nickname is null or empty, the account is shown as the name instead.
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                tvName.setText(userInfo.nickName);
            } else {
                tvName.setText(userInfo.getAccount());
            }
            // Glide loads the avatar asynchronously into the view. With no avatar value, a
            // built-in head image is set directly.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                Glide.with(context)
                        .load(userInfo.getAvatar())
                        .into(ivHead);
            } else {
                ivHead.setImageResource(R.drawable.ic_head_cute);
            }
            if (userInfo.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
        } else {
            tvName.setText("未登录");
            ivHead.setImageResource(R.drawable.ic_head);
            ivVip.setVisibility(View.GONE);
        }
    }

    public void bindHabit(RecyclerViewHolder holder, final UserEntry userEntry) {
        final Context context = holder.getRootView().getContext();

        holder.findView(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginChecked(userEntry.user.isUserLogin());
                }
            }
        });

        final TextView tvName = holder.findView(R.id.tv_name);
        final CircleImageView ivHead = holder.findView(R.id.iv_head);
        final ImageView ivVip = holder.findView(R.id.iv_head_vip);
        bindUserInfo(context, userEntry.user, tvName, ivHead, ivVip);

        // The entry's name and id fields supply the start text and the day count. The id is
        // converted to text with String.valueOf.
        holder.setText(R.id.tv_start_day, userEntry.name + "开始记录");
        holder.setText(R.id.tv_day, String.valueOf(userEntry.id));
    }

    public void setListener(HabitTopClickListener listener) {
        this.listener = listener;
    }
}
