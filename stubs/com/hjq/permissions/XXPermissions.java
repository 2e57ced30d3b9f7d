// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), not served.
// isGranted() checks with the context; with(fragment).permission(perms).request(callback) asks
// through a headless fragment with the AndroidX permission contract; startPermissionActivity()
// opens the app's details settings with REQUEST_CODE.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    /** Request code of the app's details settings page. */
    public static final int REQUEST_CODE = 1025;

    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Fragment fragment) { this.fragment = fragment; }

    /** Whether every permission is granted to the context. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            // Special permissions such as SYSTEM_ALERT_WINDOW read as denied here, since only
            // checkSelfPermission is asked; XXPermissions checks them its own way.
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static XXPermissions with(Fragment fragment) { return new XXPermissions(fragment); }

    public XXPermissions permission(String... permissions) {
        for (String p : permissions) if (!this.permissions.contains(p)) this.permissions.add(p);
        return this;
    }

    /** Asks for the permissions; the callback hears the outcome on the main thread. */
    public void request(OnPermissionCallback callback) {
        if (permissions.isEmpty()) throw new IllegalArgumentException("No permission to request");
        Request request = new Request();
        request.permissions = permissions.toArray(new String[0]);
        request.callback = callback;
        fragment.getChildFragmentManager().beginTransaction().add(request, null).commitAllowingStateLoss();
    }

    /** Opens the app's details settings page, where the denied permissions can be granted. */
    public static void startPermissionActivity(Context context, List<String> denied) {
        // Always the app details page, where XXPermissions opens the settings page of a special
        // permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Headless fragment that asks once and removes itself. */
    public static final class Request extends Fragment {
        String[] permissions;
        OnPermissionCallback callback;
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) remove(); // re-created without its caller
            else launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            if (callback == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                (Boolean.TRUE.equals(result.get(p)) ? granted : denied).add(p);
            }
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) {
                boolean never = !result.isEmpty(); // an empty result: the request was cancelled, not refused
                for (String p : denied) never &= !shouldShowRequestPermissionRationale(p);
                callback.onDenied(denied, never);
            }
            callback = null;
            remove();
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
