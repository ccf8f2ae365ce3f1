/*
 * A trampoline with no screen of its own: createIntent puts the shortcut type into an int extra,
 * and onCreate reads that extra back, starts the matching screen and finishes.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.ui.dialy.NoteListActivity;
import com.mibenia.itime.ui.itoday.LoveTodayActivity;
import com.mibenia.itime.utils.ActivityNavigator;

/**
 * Target of the pinned home-screen shortcuts: opens the screen of the shortcut type
 * (1 add a record, 2 TODAY, 3 countdown days, 4 notes) and closes itself.
 */
public class ShortcutLaunchActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, int shortCutType) {
        Intent intent = new Intent(context, ShortcutLaunchActivity.class);
        // Launcher shortcuts need an intent with an action set; the action itself is not read back
        // here.
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("shortCutType", shortCutType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1 and an unknown type matches no case, so nothing opens and
        // the activity just finishes.
        switch (getIntent().getIntExtra("shortCutType", -1)) {
            case 1:
                WidgetActionActivity.launch(this, null, 4);
                break;
            case 2:
                ActivityNavigator.startActivity(this, LoveTodayActivity.class, null);
                break;
            case 3:
                BrataNixListActivity.start(this, false);
                break;
            case 4:
                NoteListActivity.launch(this);
                break;
        }
        finish();
    }
}
