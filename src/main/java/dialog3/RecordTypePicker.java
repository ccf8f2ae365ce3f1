/*
 * Runs a two-step choice, first record type then record subtype, each in a list dialog of active
 * rows loaded from the database. Picking a type closes the first dialog and starts the subtype
 * step for that type. The answer reaches RecordPickCallback as the type plus either a subtype or
 * null, where null means all subtypes.
 */
package dialog3;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecordSubTypeNormalProvider;
import com.mibenia.itime.provider.RecordTypeNormalProvider;

import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public abstract class RecordTypePicker {
    /**
     * Called only from the type-row click below, with the type the user picked.
     */
    private static void showRecordSubTypePicker( Activity activity , RecordType recordType , RecordPickCallback callback ) {
        // 查询记录子类
        ArrayList<RecordSubType> recordSubTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes( recordType.getTypeId() );

        if ( recordSubTypes.size() > 0 ) {
            MultiTypeAdapter recordSubTypeAdapter = new MultiTypeAdapter();
            RecordSubTypeNormalProvider recordSubTypeProvider = new RecordSubTypeNormalProvider( activity );
            recordSubTypeAdapter.register( RecordSubType.class , recordSubTypeProvider );

            Items items = new Items();
            // A synthetic first row titled all, with id -1 and color black, is prepended. With 3
            // active subtypes the list holds 4 rows, and row 0 is this one. No real subtype may
            // use id -1, or it would be reported as all.
            RecordSubType allRecordSubType = new RecordSubType();
            allRecordSubType.setId( -1L );
            allRecordSubType.setTitle("全部");
            allRecordSubType.setColor("#000000");
            items.add( allRecordSubType );
            items.addAll( recordSubTypes );
            recordSubTypeAdapter.setItems( items );

            MaterialDialog rootDialog = new MaterialDialog.Builder( activity )
                    .title( "选择" )
                    .adapter(recordSubTypeAdapter, new LinearLayoutManager( activity  ) )
                    .build();
            rootDialog.show();
            recordSubTypeProvider.setOnItemClickListener( (v , item ) -> {
                // The -1 sentinel is turned into a null subtype, so callers never receive the
                // synthetic row itself.
                if ( item.getId() == -1 ) {
                    // 全部
                    callback.onRecordSelected(  recordType , null );
                    rootDialog.dismiss();
                } else {
                    callback.onRecordSelected(  recordType , item );
                    rootDialog.dismiss();
                }

            });
        } else {
            // With no active subtypes the step is skipped, and the type is reported at once with a
            // null subtype, as if all had been chosen.
            callback.onRecordSelected(  recordType , null );
        }
    }

    public static void showRecordTypePicker(Activity activity , RecordPickCallback callback ){

        // 查询记录分类
        ArrayList<RecordType> recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();

        // With no active types no dialog appears and the callback is never called.
        if ( recordTypes.size() > 0 ) {
            MultiTypeAdapter recordTypeAdapter = new MultiTypeAdapter();
            RecordTypeNormalProvider recordTypeProvider = new RecordTypeNormalProvider( activity );
            recordTypeAdapter.register( RecordType.class , recordTypeProvider );

            Items items = new Items();
            items.addAll( recordTypes );
            recordTypeAdapter.setItems( items );

            MaterialDialog rootDialog = new MaterialDialog.Builder( activity )
                    .title( "选择" )
                    .adapter(recordTypeAdapter, new LinearLayoutManager( activity  ) )
                    .build();
            rootDialog.show();
            recordTypeProvider.setOnItemClickListener( (v ,  item ) -> {
                // Starts the subtype step, which may report straight away when the type has no
                // subtypes, and then closes the type dialog.
                showRecordSubTypePicker( activity , item , callback );
                rootDialog.dismiss();
            });
        }
    }


    public interface RecordPickCallback {
        void onRecordSelected( RecordType recordType , RecordSubType selectRecordSubType);
    }
}
