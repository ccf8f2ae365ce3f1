/*
 * Binds a record type row in an editable list: the name, a colour dot, and delete, edit and
 * archive/activate buttons plus the row container. Each of these forwards the adapter position and
 * the bound RecordType to one OnActionListener. It also drives a two-step hint whose flags live in
 * PreferenceManager. Row 2 shows a swipe-menu hint until it is touched, after which row 3 shows a
 * long-press reorder hint until that too is touched. Each hint animates its text and hides itself
 * 500ms after the touch.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.MainThreadExecutor;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import drawable.ShapeDrawableBuilder;

public class RecordTypeEditProvider extends BaseItemProvider {

	/**
	 * Rebuilt on every bind, so it only holds the drawable for the most recently bound row.
	 */
	private ShapeDrawableBuilder dotDrawable;
	private OnActionListener listener;
	/**
	 * Used on each bind to build the PreferenceManager that holds the hint flags.
	 */
	private Context context;

	public RecordTypeEditProvider(Context context) {
		super(Layouts.item_recordtype_edit_provider);
		this.context = context;
	}

	@Override
	public void bindItem(RecyclerViewHolder holder, Object item) {
		bindData(holder, (RecordType) item);
	}

	public void bindData(final RecyclerViewHolder holder, RecordType data) {
		final TextView title = holder.findView(ViewIds.title);
		title.setText(data.getTypeName());
		title.setTag(data);

		dotDrawable = ShapeDrawableBuilder.builder().build("", data.getTypeColor());
		((ImageView)holder.findView(ViewIds.iv_dot)).setImageDrawable(dotDrawable);

		// Each clickable view carries the RecordType in its tag, and its handler casts the tag
		// back. A recycled view therefore reports the item from its latest bind.
		holder.findView(ViewIds.btn_delete).setTag(data);
		holder.findView(ViewIds.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onDeleteClick(holder.getAdapterPosition(), (RecordType)view.getTag());
				}
			}
		});

		holder.findView(ViewIds.btn_edit).setTag(data);
		holder.findView(ViewIds.btn_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onEditClick(holder.getAdapterPosition(), (RecordType)view.getTag());
				}
			}
		});

		holder.findView(ViewIds.ll_main_container).setTag(data);
		holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(holder.getAdapterPosition(), (RecordType)view.getTag());
				}
			}
		});

		// Status "1" relabels the button "激活"; any other status gets the layout's "归档" back.
		if (!TextUtils.isEmpty(data.getStatus()) && "1".equals(data.getStatus())) {
			((Button) holder.findView(ViewIds.btn_complite)).setText("激活");
		} else {
			((Button) holder.findView(ViewIds.btn_complite)).setText("归档");
		}
		holder.findView(ViewIds.btn_complite).setTag(data);
		holder.findView(ViewIds.btn_complite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCompleteClick(holder.getAdapterPosition(), (RecordType)view.getTag());
				}
			}
		});

		//设置滑动和下拂动的动画
		final PreferenceManager manager = new PreferenceManager(context);
		// Holders are recycled, so the hint is hidden and its animation cleared first. Otherwise a
		// row reused at another position would keep a hint meant for row 2 or 3.
		holder.findView(ViewIds.ll_guide).setVisibility(View.GONE);
		holder.findView(ViewIds.tv_guide).clearAnimation();
		// First hint: shown only while the swipe guide flag is unset, and only at adapter position
		// 2.
		if (!manager.getSlideMenuGuideRecordType() && holder.getAdapterPosition() == 2) {
			holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);

			holder.setText(ViewIds.tv_guide, "<<< 向左滑动呼出菜单");

			holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The first touch persists the flag so this hint is not shown on later binds.
					// The row is hidden after a 500ms delay posted to the main thread.
					manager.setSlideMenuGuideRecordType(true);
					MainThreadExecutor.postDelayed(new Runnable() {
						@Override
						public void run() {
							holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
						}
					}, 500);
					// Returning false leaves the touch unconsumed, so the views' other touch
					// handling still receives it.
					return false;
				}
			});

			Animation animation;
			// Slides the text 20px left and back, 800ms each way, repeated up to 1000 times in
			// REVERSE mode so it oscillates.
			animation = new TranslateAnimation(0, -20, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(800);
			animation.setRepeatCount(1000);
			animation.setRepeatMode(Animation.REVERSE);
			holder.findView(ViewIds.tv_guide).startAnimation(animation);
		}

		// Second hint: shown at position 3 only after the swipe flag is set and while the
		// press-sort flag is unset. The two hints therefore appear in sequence, never together.
		if (manager.getSlideMenuGuideRecordType() && holder.getAdapterPosition() == 3 && !manager.getPressSortGuideRecordType()) {
			holder.findView(ViewIds.ll_guide).setVisibility(View.VISIBLE);

			holder.setText(ViewIds.tv_guide, "长按↕上下拖动调整顺序");

			holder.findView(ViewIds.ll_guide).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					manager.setPressSortGuideRecordType(true);
					MainThreadExecutor.postDelayed(new Runnable() {
						@Override
						public void run() {
							holder.findView(ViewIds.ll_guide).setVisibility(View.INVISIBLE);
						}
					}, 500);
					return false;
				}
			});

			Animation animation;
			// Moves the text vertically between 10px and -10px, matching the up-and-down drag the
			// hint describes.
			animation = new TranslateAnimation(0, 0, 10, -10);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(800);
			animation.setRepeatCount(1000);
			animation.setRepeatMode(Animation.REVERSE);
			holder.findView(ViewIds.tv_guide).startAnimation(animation);
		}
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public interface OnActionListener {
		void onItemClick(int position, RecordType recordType);
		void onDeleteClick(int position, RecordType recordType);
		void onEditClick(int position, RecordType recordType);
		void onCompleteClick(int position, RecordType recordType);
	}
}
