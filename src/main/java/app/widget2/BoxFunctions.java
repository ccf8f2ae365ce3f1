/*
 * Builds the catalogue of box functions, each a BoxFunction that carries a numeric type, a display
 * name and a background color string. createBoxFunction is the only place entries are built: the
 * list methods only choose which type ids to build and in what order, and getBoxFunction passes
 * straight through to it. Colors come from getThemeColor, which reads one of three string arrays
 * chosen by the color theme stored in preferences. Each entry therefore reflects the theme at the
 * moment it is built.
 */
package app.widget2;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.widget.func.BoxFunction;

import com.mibenia.itime.utils.AppContext;

import app.res.ArrayRes;

import java.util.ArrayList;
import java.util.List;

abstract public class BoxFunctions {
    public static BoxFunction getBoxFunction(Long sourceId) {
       // A null sourceId fails in createBoxFunction when it is unboxed for the first comparison.
       return  createBoxFunction(sourceId);
    }

    /**
     * Builds fifteen entries: every id from 0 to 15 except 9, in display order rather than numeric
     * order (0, 3, 4, 1, 2, then 5 to 8 and 10 to 15). The raw List return type hides the element
     * type from callers.
     */
    public static List getAllFunctions() {
        List<BoxFunction> list = new ArrayList<>();
        list.add(createBoxFunction(0L));
        list.add(createBoxFunction(3L));
        list.add(createBoxFunction(4L));
        list.add(createBoxFunction(1L));
        list.add(createBoxFunction(2L));
        list.add(createBoxFunction(5L));
        list.add(createBoxFunction(6L));
        list.add(createBoxFunction(7L));
        list.add(createBoxFunction(8L));
        list.add(createBoxFunction(10L));
        list.add(createBoxFunction(11L));
        list.add(createBoxFunction(12L));
        list.add(createBoxFunction(13L));
        list.add(createBoxFunction(14L));
        list.add(createBoxFunction(15L));
        return list;
    }

    public static BoxFunction createBoxFunction(Long type) {

        // The theme is read from preferences again on every call, so list builders read it once
        // per entry, and a theme change partway through would mix colors.
        int colorTheme = new PreferenceManager(AppContext.getContext()).getColorTheme();
        // Each test unboxes type and compares it with a long value, so equal values match even
        // when they are different Long objects.
        if (type == 0L) {
            return new BoxFunction(0L, 0, "宝盒", "", getThemeColor(0,colorTheme), "", 0 , 0, 0);
        } else if (type == 1L) {
            // Types 0 and 1 both use color index 0, so they always get the same color.
            return new BoxFunction(1L, 2, "日记", "", getThemeColor(0,colorTheme), "", 6, 0, 0);
        } else if(type == 2L) {
            return new BoxFunction(2L, 5, "翻页时钟", "", getThemeColor(1,colorTheme), "", 9, 0, 0);
        } else if (type == 3L) {
            return new BoxFunction(3L, 1, "倒数日", "", getThemeColor(2,colorTheme), "", 5, 0, 0);
        } else if (type == 4L) {
            return new BoxFunction(4L, 3, "习惯打卡", "", getThemeColor(3,colorTheme), "", 3, 0, 0);
        } else if (type == 5L) {
            return new BoxFunction(5L, 4, "舒尔特方格", "", getThemeColor(4,colorTheme), "", 10, 1, 0);
        } else if (type == 6L) {
            return new BoxFunction(6L, 6, "TODAY", "", getThemeColor(5,colorTheme), "", 2, 0, 0);
        } else if (type == 7L) {
            return new BoxFunction(7L, 7, "记录时间", "", getThemeColor(6,colorTheme), "", 7, 0, 0);
        } else if (type == 8L) {
            return new BoxFunction(8L, 8, "计时器", "", getThemeColor(7,colorTheme), "", 4, 0, 0);
        } else if (type == 9L) {
            // Type 9 is built only when asked for directly; none of the list methods includes it.
            return new BoxFunction(9L, 9, "日报", "", getThemeColor(8,colorTheme), "", 4, 0, 0);
        }else if (type == 10L) {
            return new BoxFunction(10L, 10, "早起统计", "", getThemeColor(9,colorTheme), "", 4, 0, 0);
        }else if (type == 11L) {
            return new BoxFunction(11L, 11, "锁机", "", getThemeColor(10,colorTheme), "", 4, 0, 0);
        }else if (type == 12L) {
            return new BoxFunction(12L, 12, "生辰", "", getThemeColor(11,colorTheme), "", 4, 0, 0);
        }else if (type == 13L) {
            return new BoxFunction(13L, 13, "待办", "", getThemeColor(12,colorTheme), "", 4, 0, 0);
        }else if (type == 14L) {
            return new BoxFunction(14L, 14, "励志语录", "", getThemeColor(13,colorTheme), "", 4, 0, 0);
        }else  {
            return new BoxFunction(15L, 15, "思考致富", "", getThemeColor(14,colorTheme), "", 4, 0, 0);
        }
    }

    /**
     * Builds twelve entries: the full list without 0, 7, 8 and 9, keeping the same relative order.
     */
    public static List getPresetFunctions() {
        List<BoxFunction> list = new ArrayList<>();
        list.add(createBoxFunction(3L));
        list.add(createBoxFunction(4L));
        list.add(createBoxFunction(1L));
        list.add(createBoxFunction(2L));
        list.add(createBoxFunction(5L));
        list.add(createBoxFunction(6L));

        list.add(createBoxFunction(10L));
        list.add(createBoxFunction(11L));
        list.add(createBoxFunction(12L));
        list.add(createBoxFunction(13L));
        list.add(createBoxFunction(14L));
        list.add(createBoxFunction(15L));

        return list;
    }

    /**
     * Holds only types 14 and 15, in that order.
     */
    public static List getQuoteFunctions() {
        List<BoxFunction> list = new ArrayList<>();
        list.add(createBoxFunction(14L));
        list.add(createBoxFunction(15L));
        return list;
    }

    /**
     * The index is taken modulo the array length, so with a 10-element array an index of 12 reads
     * element 2. An empty array would make the modulo divide by zero, and a negative index would
     * give a negative remainder; callers here pass 0 to 14. colorTheme 0 and 1 each pick their own
     * array, and any other value falls to the third.
     */
    public static String getThemeColor(int index, int colorTheme) {
        if (colorTheme == 0) {
            var bgs = AppContext.getContext().getResources().getStringArray(ArrayRes.color_classic_bg);
            return bgs[index % bgs.length];
        } else if (colorTheme == 1) {
            var bgs = AppContext.getContext().getResources().getStringArray(ArrayRes.color_morandi_bg);
            return bgs[index % bgs.length];
        } else {
            var bgs = AppContext.getContext().getResources().getStringArray(ArrayRes.color_macaroon_bg);
            return bgs[index % bgs.length];
        }
    }
}
