/*
 * Shows each PermissionItem as a row with a title, a tip and an icon taken from its resource ids,
 * and passes row taps to a single OnItemClickListener with the tapped adapter position. The
 * adapter keeps the list it is given, and getItems returns that same list, which is how
 * PermissionDialog reads the items back.
 */
package com.mibenia.itime.permissions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.Layouts;
import app.res.ViewIds;

import permission.PermissionItem;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ButtonVH> {
    private List<? extends PermissionItem> items;
    private OnItemClickListener listener;
    public PermissionAdapter(Context context, List<? extends PermissionItem> permissions) {
        this.items = permissions;
    }
    @Override
    public ButtonVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_permission, parent, false);
        return new ButtonVH(itemView, this);
    }

    @Override
    public void onBindViewHolder(ButtonVH holder, int position) {
        // titleRes and tipRes are passed to setText as string resource ids, and iconRes is used as
        // a drawable id.
        holder.titleView.setText(items.get(position).titleRes);
        holder.tipView.setText(items.get(position).tipRes);
        holder.iconView.setImageResource(items.get(position).iconRes);
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ButtonVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView tipView;
        private ImageView iconView;
        private PermissionAdapter adapter;
        public ButtonVH(View itemView, PermissionAdapter adapter) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.tv_title);
            iconView = itemView.findViewById(ViewIds.iv_img);
            tipView = itemView.findViewById(ViewIds.tv_tip);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read when the tap happens, so it can be set after the holder exists,
            // but it must be set before any tap. getAdapterPosition gives the row's current
            // position, which can be RecyclerView.NO_POSITION while a change is pending.
            adapter.listener.onItemClick(this.getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
