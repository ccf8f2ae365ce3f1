/*
 * Binds TimePlan rows with the title, the effective date range, an empty-items tip, a today tip, a
 * colour dot and the repeat weekdays. The edit, delete, container and more taps go to an
 * OnPlanActionListener along with the position and the plan. updateTodayPlan has to run before
 * binding to set todayPlanId, the first plan whose repeat rule matches today, which is the only
 * one given the today tip. Rows 0 and 1 can also show one-time swipe and drag hints whose seen
 * flags are kept in PreferenceManager. The drag hint appears only once the swipe hint has been
 * seen.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.R;
import drawable.ShapeDrawableBuilder;
import com.alibaba.fastjson.JSON;
import com.mibenia.itime.db.manager.TimePlanDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.TimePlan;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.MainThreadExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePlanAdapter extends BaseItemProvider {
    private OnPlanActionListener listener;
    /**
     * Rebuilt on every bind, so it only ever holds the drawable for the most recently bound row.
     */
    private ShapeDrawableBuilder colorDot;
    /**
     * Null means no plan repeats today, and then no row shows the today tip.
     */
    private Long todayPlanId;

    public TimePlanAdapter() {
        super(R.layout.item_all_plan);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        TimePlan item1 = (TimePlan) item;
        bindPlan(holder,item1);
    }

    public void bindPlan(final RecyclerViewHolder holder, final TimePlan item) {
        Context context = holder.getRootView().getContext();
        holder.setText(R.id.tv_title, item.getTitle()
        );
        holder.setText(R.id.tv_one_word, "从"+item.getEffectiveDateStart()+"至"+item.getEffectiveDatesEnd());
        //是否有计划项
        TextView tvEmpty = holder.findView(R.id.tv_empty_tip);
        // A plan without an id skips the query and counts as having no items. Otherwise the plan
        // items are queried from the database on each bind.
        List<?> planItems = item.id==null?null:TimePlanItemDbManager.getInstance().getAllTimePlanItems(item.id);
        tvEmpty.setVisibility(planItems==null||planItems.isEmpty()?View.VISIBLE:View.GONE);
        //是否有今日提示
        TextView tvTodayTip = holder.findView(R.id.tv_today_tip);
        // Long.equals compares values, so separate Long objects carrying the same id still match.
        tvTodayTip.setVisibility(item.id==null||todayPlanId==null||!todayPlanId.equals(item.id)?View.GONE:View.VISIBLE);
        // An unparsable colour string falls back to black through parseColor.
        colorDot = ShapeDrawableBuilder.builder().solid("", parseColor(item.getColor()));
        ((ImageView)holder.findView(R.id.iv_dot)).setImageDrawable(colorDot);
        // Each button carries the plan in its tag, and its handler reads it back at click time.
        holder.findView(R.id.btn_delete).setTag(item);
        holder.findView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(holder.getAdapterPosition(),(TimePlan) view.getTag());
                }
            }
        });
        holder.findView(R.id.btn_edit).setTag(item);
        holder.findView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(holder.getAdapterPosition(),(TimePlan) view.getTag());
                }
            }
        });
        holder.findView(R.id.ll_main_container).setTag(item);

        holder.findView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContainerClick(holder.getAdapterPosition(),(TimePlan) view.getTag());
                }
            }
        });

        ImageView ivMore = (ImageView) holder.itemView.findViewById(R.id.iv_more);
        ivMore.setTag(item);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Uses the absolute adapter position, while the other three handlers use
                    // getAdapterPosition.
                    listener.onMore(v,holder.getAbsoluteAdapterPosition(),(TimePlan) v.getTag());
                }
            }
        });


        //week_day
        try{
            // Index 0 is Monday through 6 for Sunday. Each day is prefixed with "、" and
            // substring(1) drops the first one, e.g. [0,2] gives "周一、周三". An empty list, an index
            // outside 0..6 or bad JSON throws, and the exception is swallowed, so the text is
            // cleared.
            TextView tv_week_day = holder.findView(R.id.tv_week_day);
            String[] weekdays  = {"周一","周二","周三","周四","周五","周六","周日"};
            RepeatRule repeatRule = JSON.parseObject(item.repeatRule,RepeatRule.class);
            StringBuilder builder = new StringBuilder();
            if(repeatRule.weekCheckList!=null){
                for(Integer check:repeatRule.weekCheckList){
                    builder.append("、").append(weekdays[check]);
                }
            }
            tv_week_day.setText(builder.toString().substring(1));
        }catch (Exception e){
            ((TextView) holder.findView(R.id.tv_week_day)).setText("");
        }

        // A new PreferenceManager is made on every bind to read and write the guide flags.
        PreferenceManager preferenceManager = new PreferenceManager(context);
        // The hint is hidden and its animation stopped first, so a reused row does not keep a
        // guide meant for another position.
        holder.findView(R.id.ll_guide).setVisibility(View.GONE);
        holder.findView(R.id.tv_guide).clearAnimation();
        // The swipe hint appears only on the first row, and only until it has been touched once.
        if(!preferenceManager.getPlanSlideMenuGuide()&&holder.getAdapterPosition()==0){
            holder.findView(R.id.ll_guide).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_guide, "<<< 向左滑动呼出菜单");

            holder.findView(R.id.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // The first touch marks the hint as seen, and the row hides it 500 ms later.
                    preferenceManager.setPlanSlideMenuGuide(true);

                    MainThreadExecutor.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            holder.findView(R.id.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);



                    return false;//false：会转发事件，
                }
            });



            // Slides the text 20px left and back, 800 ms each way, for up to 1000 repeats.
            Animation animation = new TranslateAnimation(0, -20, 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);
            holder.findView(R.id.tv_guide).startAnimation(animation);
        }

        // Row 1 gets the drag hint only after the swipe hint is recorded as seen and the drag hint
        // itself has not been.
        if(preferenceManager.getPlanSlideMenuGuide()&&holder.getAdapterPosition()==1&&!preferenceManager.getPlanPressSortGuide()){
            holder.findView(R.id.ll_guide).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_guide, "长按↕上下拖动调整顺序");

            holder.findView(R.id.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    preferenceManager.setPlanPressSortGuide(true);
                    MainThreadExecutor.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            holder.findView(R.id.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);



                    return false;//false：会转发事件，
                }
            });



            // Moves the text between 10px below and 10px above its position on the same 800 ms
            // reversing cycle.
            Animation animation = new TranslateAnimation(0, 0, 10, -10);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);
            holder.findView(R.id.tv_guide).startAnimation(animation);
        }


    }


    /**
     * An IllegalArgumentException from unrecognised colour text yields Color.BLACK instead of
     * failing the bind.
     */
    public int parseColor(String color){
        int c = Color.BLACK;
        try{
            c = Color.parseColor(color);
        }catch (IllegalArgumentException e){
            c = Color.BLACK;
        }
        return c;
    }

    /**
     * Resets todayPlanId, loads every plan, and keeps the id of the first one whose repeat rule
     * matches today. An exception, such as bad JSON, ends the scan and leaves the id null unless a
     * match was already found.
     */
    public void updateTodayPlan(){
        todayPlanId = null;//默认没有今日事件
        try {
            Calendar today = Calendar.getInstance();//今日日历

            ArrayList<TimePlan> allTimePlans = TimePlanDbManager.getInstance().getAllTimePlans();
            if(allTimePlans!=null)
            for(TimePlan plan:allTimePlans){
                if(plan==null)continue;
                RepeatRule repeatRule = JSON.parseObject(plan.repeatRule,RepeatRule.class);
                // A clone is passed so the helper never changes the calendar that the later plans
                // are checked against.
                if(DateUtils.isRepeatOnDate((Calendar) today.clone(),repeatRule)){
                    //重复
                    todayPlanId = plan.id;
                    break;
                }
            }
        } catch (Exception e) {
        }

    }

    public void setListener(OnPlanActionListener listener) {
        this.listener = listener;
    }

    public interface OnPlanActionListener {
        void onEdit(int position, TimePlan plan);

        void onDelete(int position, TimePlan plan);

        void onMore(View view, int position, TimePlan plan);
        void onContainerClick(int position,TimePlan plan);
    }
}
