// Part of the RxPermissions stand-in: a view-less fragment that asks the
// system for permissions and hands the combined answer to the waiting request.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class PermissionRequestFragment extends Fragment {

    interface Result {
        void onResult(boolean granted, boolean showRationale);
    }

    private static final int REQUEST_CODE = 42;

    private Result pending;

    void request(String[] permissions, Result result) {
        pending = result;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        boolean granted = permissions.length > 0;
        boolean showRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                showRationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        Result result = pending;
        pending = null;
        result.onResult(granted, showRationale);
    }
}
