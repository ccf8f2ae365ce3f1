/*
 * Builds each row of the quick timer widget's list from the recordTypes that
 * ListRemoteViewsFactory holds. The row shows the type's name, with its total when nonzero, over a
 * bitmap from createColorBitmap in the type's colour. Each row gets a click fill-in intent that
 * carries the type and the action code.
 */
package timerwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.TimeFormatter;

import app.res.Layouts;
import app.res.ViewIds;
import widget.ListRemoteViewsFactory;

/**
 * One button per active record type with today's minutes; a tap sends actionType 5 (start a timer for the type)
 * with the type to WidgetActionActivity.
 */
public class QuickTimerViewsFactory extends ListRemoteViewsFactory {

    public QuickTimerViewsFactory(Context context, Intent intent) {
        super(context, intent);
        this.context = context;
    }

    private final Context context;

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), Layouts.quick_timer_app_widget_item);
        // A null list, or a position at or past its size, returns the bare item layout with no
        // text, image or click set.
        if (recordTypes != null && position < recordTypes.size()) {
            RecordType type = (RecordType) recordTypes.get(position);
            // Example: a type with totalMinites 90 shows its name followed by
            // formatMinutesChinese(90) in parentheses; with 0 the name stands alone.
            rv.setTextViewText(ViewIds.tv_name, type.totalMinites != 0
                    ? type.getTypeName() + "(" + TimeFormatter.formatMinutesChinese(type.totalMinites) + ")"
                    : type.getTypeName());
            rv.setImageViewBitmap(ViewIds.iv_bg, createColorBitmap(type.getTypeColor()));
            Intent fillIn = new Intent();
            fillIn.putExtra("recordType", type);
            fillIn.putExtra("actionType", 5);
            rv.setOnClickFillInIntent(ViewIds.ll_item, fillIn);
        }
        return rv;
    }
}
