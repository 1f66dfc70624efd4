// Stand-in for the runtime-permission helper (obfuscated name) over a Fragment: f(names) emits one
// combined b.j.a.b_2, at once when all are granted, else after the system's permission request.
package b.j.a;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import c.a.a.c.g0;

public class c_2 {

    private static final String TAG = "b.j.a.PermissionRequestFragment";

    private final Fragment fragment;

    public c_2(Fragment fragment) {
        this.fragment = fragment;
    }

    public g0<b_2> f(String... permissions) {
        return g0.a(emitter -> {
            if (allGranted(permissions)) {
                emitter.b(new b_2(TextUtils.join(", ", permissions), true, false));
                emitter.b();
                return;
            }
            FragmentManager manager = fragment.getChildFragmentManager();
            PermissionRequestFragment request = (PermissionRequestFragment) manager.findFragmentByTag(TAG);
            if (request == null) {
                request = new PermissionRequestFragment();
                manager.beginTransaction().add(request, TAG).commitNowAllowingStateLoss();
            }
            request.request(permissions, (granted, showRationale) -> {
                emitter.b(new b_2(TextUtils.join(", ", permissions), granted, showRationale));
                emitter.b();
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
