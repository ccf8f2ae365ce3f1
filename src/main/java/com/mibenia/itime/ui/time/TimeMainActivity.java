/*
 * Hosts a TimeFragment in R.id.container and offers start to launch it from any Context. The
 * fragment is added only on a fresh launch, so recreating the activity keeps the restored fragment
 * and does not stack a second copy.
 */
package com.mibenia.itime.ui.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.R;

public class TimeMainActivity extends BaseNoActionBarActivity {

    protected void addTimeFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, TimeFragment.newInstance())
                .commit();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TimeMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_main);
        if (savedInstanceState == null) {
            addTimeFragment();
        }
    }
}
