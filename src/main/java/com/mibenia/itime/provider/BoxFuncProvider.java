/*
 * Binds a BoxFunction tile. Its name and the name's first character are shown, and an icon is
 * drawn in the function's colour. A tap on the container reports the position and the function to
 * a BoxFuncListener.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.mibenia.itime.widget.func.BoxFunction;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import drawable.ShapeDrawableBuilder;

public class BoxFuncProvider extends BaseItemProvider {

    private Context context;

    private BoxFuncListener clickListener;

    private ShapeDrawableBuilder iconDrawable;

    public BoxFuncProvider(Context context){
        super(Layouts.box_func_provider);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindItem(holder,(BoxFunction)data);
    }

    public void bindItem(RecyclerViewHolder holder, BoxFunction boxFunction) {
        holder.setText(ViewIds.title,boxFunction.getName());
        // substring(0,1) needs a name of at least one character; an empty name throws
        // StringIndexOutOfBoundsException.
        holder.setText(ViewIds.tv_center,boxFunction.getName().substring(0,1));
        holder.findView(ViewIds.ll_main_container).setTag(boxFunction);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(holder.getAdapterPosition(),(BoxFunction) v.getTag());
                }
            }
        });
        // color must be a string Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException. The field is replaced on each bind, so it only holds the
        // drawable of the row bound last.
        iconDrawable = ShapeDrawableBuilder.builder()
                .build("",Color.parseColor(boxFunction.color));
        ((ImageView)holder.findView(ViewIds.iv_icon)).setImageDrawable(iconDrawable);
    }

    public void setClickListener(BoxFuncListener boxFuncListener){
        this.clickListener = boxFuncListener;
    }

    public interface BoxFuncListener{
        void onItemClick(int position, BoxFunction boxFunction);
    }

}
