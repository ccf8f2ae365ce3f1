// Stand-in for RxPermissions (library not served here): runtime permissions through Android's own
// calls; requestEach asks for the missing ones from a headless fragment and emits one Permission
// each, then completes.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * requestEach emits a granted Permission at once for each held permission, then asks for the rest
 * through a headless fragment found or added under a fixed tag; that fragment emits each answer,
 * with a rationale flag only on denials, then completes.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (isGranted(p)) emitter.onNext(new Permission(p, true, false));
                else missing.add(p);
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(missing.toArray(new String[0]), emitter);
        });
    }

    /** Headless fragment that asks for permissions and hands the answers to the waiting emitter. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private ObservableEmitter<Permission> emitter;

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            this.emitter = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) return;
            ObservableEmitter<Permission> current = emitter;
            emitter = null;
            for (int index = 0; index < permissions.length; index++) {
                boolean granted = index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED;
                current.onNext(new Permission(permissions[index], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[index])));
            }
            current.onComplete();
        }
    }
}
