// Stand-in for RxPermissions (not served by Maven Central) over a Fragment: requestEachCombined(names)
// emits one combined Permission, at once when all are granted, else after the system's permission
// request.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {

    private static final String TAG = "com.tbruyelle.rxpermissions2.PermissionRequestFragment";

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(permissions)) {
                emitter.onNext(new Permission(TextUtils.join(", ", permissions), true, false));
                emitter.onComplete();
                return;
            }
            FragmentManager manager = fragment.getChildFragmentManager();
            PermissionRequestFragment request = (PermissionRequestFragment) manager.findFragmentByTag(TAG);
            if (request == null) {
                request = new PermissionRequestFragment();
                manager.beginTransaction().add(request, TAG).commitNowAllowingStateLoss();
            }
            request.request(permissions, (granted, showRationale) -> {
                emitter.onNext(new Permission(TextUtils.join(", ", permissions), granted, showRationale));
                emitter.onComplete();
            });
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
