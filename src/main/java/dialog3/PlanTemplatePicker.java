/*
 * Lets the user pick one plan template from all stored ones in a list dialog. The templates are
 * loaded from the database and wrapped in a MultiTypeAdapter through a PlanTemplateProvider. They
 * are shown with a cancel button, and tapping a row reports that template to the callback and
 * closes the dialog.
 */
package dialog3;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.PlanTemplateDbManager;
import com.mibenia.itime.db.table.PlanTemplate;

import java.util.List;

import app.provider.PlanTemplateProvider;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public abstract class PlanTemplatePicker {

    public interface PlanTemplateCallback {
        void onPlanTemplateSelected(PlanTemplate planTemplate );
        void onCancel();
    }

    public static void showPlanTemplatePicker( Activity activity , PlanTemplateCallback callback){
        // 查询所有模板
        List<PlanTemplate> allPlanTemplates = PlanTemplateDbManager.getInstance().getAllPlanTemplates();
        // A null or empty result calls onCancel at once and shows no dialog. This is the only path
        // to onCancel, since the cancel button below only dismisses.
        if ( allPlanTemplates == null || allPlanTemplates.size() <= 0 ) {
            // 没有可选模板
            callback.onCancel();
            return;
        }

        MultiTypeAdapter planTemplateAdapter = new MultiTypeAdapter();
        PlanTemplateProvider planTemplateProvider = new PlanTemplateProvider();
        planTemplateAdapter.register( PlanTemplate.class , planTemplateProvider );

        Items items = new Items();
        items.addAll( allPlanTemplates );
        planTemplateAdapter.setItems( items );

        MaterialDialog rootDialog = new MaterialDialog.Builder( activity )
                .title( "选择模板导入" )
                .adapter(planTemplateAdapter, new LinearLayoutManager( activity  ) )
                .negativeText( "取消" )
                .onNegative( (materialDialog, dialogAction ) -> {
                    materialDialog.dismiss();
                })
                .build();
        rootDialog.show();
        // Attached after show, this listener captures rootDialog, so a row click closes the same
        // dialog that displayed it.
        planTemplateProvider.setClickListener(( v , item ) -> {
            callback.onPlanTemplateSelected( item );
            rootDialog.dismiss();
        });

    }

}
