package habit;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibenia.itime.db.table.MemoTodo;
import com.mibenia.itime.domain.RepeatRule;
import com.mibenia.itime.utils.DateUtils;

import app.res.ArrayRes;

import app.growth.model.MemoTodoItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.Items;

public abstract class HabitLibrary {
    /**
     * Icon names are indexed by group * 6 + position, so these 24 entries cover four full groups.
     */
    private static String[] habitIcons = new String[]{"habit_12", "habit_51", "habit_56", "habit_16", "habit_57", "habit_62", "habit_8", "habit_3"
            , "habit_4", "habit_9", "habit_48", "habit_43", "habit_22", "habit_5", "habit_52", "habit_58", "habit_2", "habit_13", "habit_35"
            , "habit_68", "habit_7", "habit_14", "habit_64", "habit_54"};

    /**
     * Returns one flat list, in resource order, where each title String comes before the items of
     * its group.
     */
    public static List buildHabitItems(Context mContext) {
        String[] habit_str = mContext.getResources().getStringArray(ArrayRes.habit_lib_list);
        String[] title_str = mContext.getResources().getStringArray(ArrayRes.habit_lib_title);
        String[] color_list = mContext.getResources().getStringArray(ArrayRes.habit_lab_colors);

        String[][] habit_group = null;
        for (int i=0; i<habit_str.length; i++) {
            String[] habit = habit_str[i].split(",");
            if (habit_group == null) {
                // Row width comes from the first entry alone, so no later entry may split into
                // more parts.
                habit_group = new String[habit_str.length][habit.length];
            }
            for (int j=0; j<habit.length; j++) {
                habit_group[i][j] = habit[j];
            }
        }

        Items items = new Items();
        for (int group=0; group<habit_group.length; group++) {
            String[] habit_array = habit_group[group];
            // Titles are matched to groups by index, so habit_lib_title needs at least as many
            // entries as habit_lib_list.
            items.add(title_str[group]);
            for (int i=0; i< habit_array.length; i++) {
                MemoTodoItem item = new MemoTodoItem();
                MemoTodo todo = new MemoTodo();
                todo.setContent(habit_array[i]);
                // icons and colors are laid out six per group
                todo.setIcon(habitIcons[(group * 6) + i]);
                // Uses the same index as the icon; for example, group 2, habit 3 reads entry 15 of
                // both arrays.
                todo.setColor(color_list[(group * 6) + i]);
                todo.setRepeatType(1);
                todo.setStartDate(DateUtils.formatDateTime(Calendar.getInstance().getTime()));
                RepeatRule rule = new RepeatRule();
                rule.type = 1;
                rule.num = 0;
                rule.ruleType = 1;
                // Holds day indexes 0 through 6, so the habit repeats every day.
                rule.weekCheckList = new ArrayList<>();
                rule.weekCheckList.add(0);
                rule.weekCheckList.add(1);
                rule.weekCheckList.add(2);
                rule.weekCheckList.add(3);
                rule.weekCheckList.add(4);
                rule.weekCheckList.add(5);
                rule.weekCheckList.add(6);
                todo.setRepeatRule(JSON.toJSONString(rule));
                item.todo = todo;
                item.done = false;
                items.add(item);
            }
        }
        return items;
    }
}
