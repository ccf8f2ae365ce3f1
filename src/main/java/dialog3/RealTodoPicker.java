package dialog3;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.table.RealTodo;

import java.util.List;

import app.provider.RealTodoNormalProvider;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public abstract class RealTodoPicker {
    public static void showRealTodoPicker( Activity activity , RealTodoCallback callback ){
        // 查询实时待办
        List<RealTodo> realTodos = RealTodoDbManager.getInstance().getRealTodosByStatus(  0 );

        if ( realTodos.size() > 0 ) {
            MultiTypeAdapter realTodoAdapter = new MultiTypeAdapter();
            RealTodoNormalProvider realTodoProvider = new RealTodoNormalProvider();
            realTodoAdapter.register( RealTodo.class , realTodoProvider );

            Items items = new Items();
            items.addAll( realTodos );
            realTodoAdapter.setItems( items );

            // No buttons are set, so leaving the dialog without tapping a row also produces no
            // callback.
            MaterialDialog rootDialog = new MaterialDialog.Builder( activity )
                    .title( "选择" )
                    .adapter(realTodoAdapter, new LinearLayoutManager( activity  ) )
                    .build();
            rootDialog.show();
            realTodoProvider.setListener(( v , item ) -> {
                callback.onRealTodoSelected( item );
                rootDialog.dismiss();
            });
        }
    }

    public interface RealTodoCallback {
        void onRealTodoSelected(RealTodo realTodo );
    }
}
