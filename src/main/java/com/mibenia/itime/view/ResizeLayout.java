/*
 * A LinearLayout that, after the superclass handles a size change, passes the new and old width
 * and height to one optional listener.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
	/**
	 * Only one listener is held: setting another replaces it, and null stops callbacks.
	 */
	private OnResizeListener mListener;

	public ResizeLayout(Context context,AttributeSet attr) {
		super(context,attr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null){
			mListener.onResized(w, h, oldw, oldh);
		}
	}

	public void setOnResizeListener(OnResizeListener l){
		mListener = l;
	}

	/**
	 * 当布局大小改变后触发的接口
	 */
	public interface OnResizeListener{
		void onResized(int w, int h, int oldw, int oldh);
	}
}
