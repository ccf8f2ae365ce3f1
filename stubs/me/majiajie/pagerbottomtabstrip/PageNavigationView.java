// Stand-in for PagerBottomTabStrip's PageNavigationView (library not served here): the bottom strip
// view; custom() collects tab items, build() lays them out side by side and returns their controller.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import java.util.ArrayList;
import java.util.List;

public class PageNavigationView extends LinearLayout {
    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    public class CustomBuilder {
        private final List<BaseTabItem> items = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        public NavigationController build() {
            removeAllViews();
            for (BaseTabItem item : items) addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            return new NavigationController(items);
        }
    }
}
