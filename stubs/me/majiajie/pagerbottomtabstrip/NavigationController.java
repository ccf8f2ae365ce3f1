// Stand-in for PagerBottomTabStrip's NavigationController (library not served here): the built tab
// strip; selects tabs, reports selection to its listeners and keeps a ViewPager in step.
package me.majiajie.pagerbottomtabstrip;

import androidx.viewpager.widget.ViewPager;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;
    private ViewPager viewPager;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int index = 0; index < items.size(); index++) {
            final int position = index;
            items.get(index).setOnClickListener(v -> setSelect(position));
        }
        setSelect(0);
    }

    public int getItemCount() { return items.size(); }

    public String getItemTitle(int index) { return items.get(index).getTitle(); }

    public void addTabItemSelectedListener(OnTabItemSelectedListener l) { listeners.add(l); }

    public void setSelect(int index) {
        if (index < 0 || index >= items.size()) return;
        int old = selected;
        if (index == old) {
            for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) l.onRepeat(index);
            return;
        }
        selected = index;
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == index);
        if (viewPager != null && viewPager.getCurrentItem() != index) viewPager.setCurrentItem(index, false);
        for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) l.onSelected(index, old);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) setSelect(position);
            }
        });
        if (selected >= 0 && pager.getCurrentItem() != selected) pager.setCurrentItem(selected, false);
    }
}
