/*
 * Singleton that asks for runtime permissions and reports one outcome to the listener. It first
 * filters out permissions already held; if none remain it reports success at once, below Android
 * 6.0 it reports the missing ones as denied, and otherwise it attaches a headless
 * PermissionsFragment that carries the listener, issues the request and, on the result, detaches
 * itself and reports granted or denied.
 */
package com.peldaro.ifensiapp.app.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.peldaro.ifensiapp.view.IListener.PerMissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请。结果经由一个不可见的 Fragment 收回，调用的 Activity 不必转发 onRequestPermissionsResult。
 */
public class PermissionsManager {

    /**
     * Lets the fragment ignore results of requests it did not make.
     */
    private static final int REQUEST_CODE = 0x70;

    private static final PermissionsManager instance = new PermissionsManager();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return instance;
    }

    /**
     * 全部已授予时直接 onGranted；否则向用户申请未授予的权限，全部通过回调 onGranted，
     * 有被拒绝的回调 onDenied(被拒绝的权限)
     */
    public void requestPermissions(FragmentActivity activity, PerMissionsListener listener, String... permissions) {
        // Asking for camera and storage with camera already held requests only storage.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before 6.0 a permission that is not granted is not in the manifest; asking cannot help.
            listener.onDenied(missing);
            return;
        }
        PermissionsFragment fragment = new PermissionsFragment();
        fragment.listener = listener;
        // Committed immediately so the fragment is attached before its requestPermissions call,
        // which needs a host.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Headless fragment that receives the permission result and removes itself. */
    public static class PermissionsFragment extends Fragment {
        PerMissionsListener listener;

        public PermissionsFragment() {
            // Keeps the instance and its listener field across a configuration change while the
            // system dialog is up.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            if (grantResults.length == 0) {
                // The request was interrupted: nothing was granted.
                denied.addAll(Arrays.asList(permissions));
            }
            // Results line up with permissions by index: {A, B} with {granted, denied} gives
            // denied = [B].
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // Clearing the listener before calling means a repeated result reports nothing.
            PerMissionsListener l = listener;
            listener = null;
            // No listener, as in a fragment recreated through its no-argument constructor, means
            // no callback.
            if (l == null) {
                return;
            }
            if (denied.isEmpty()) {
                l.onGranted();
            } else {
                l.onDenied(denied);
            }
        }
    }
}
