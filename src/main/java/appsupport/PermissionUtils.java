/*
 * Wraps runtime permission checks and requests for activities and fragments, logging each
 * requested set. Results come back through the host's permission result callback with the same
 * requestId, where isPermissionGranted can scan them.
 */
package appsupport;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.king.logx.LogX;

import java.util.Arrays;

public abstract class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionForActivity(Activity activity, String permission, int requestId) {
        // The single permission is wrapped in a one-element array and goes through the same logged
        // request path.
        requestPermissionsForActivity(activity, new String[] {permission}, requestId);
    }

    public static void requestPermissionForFragment(Fragment fragment, String permission, int requestId) {
        requestPermissionsForFragment(fragment, new String[] {permission}, requestId);
    }

    public static void requestPermissionsForActivity(Activity activity, String[] permissionsId, int requestId) {
        LogX.d("requestPermissions: %s", Arrays.toString(permissionsId));
        ActivityCompat.requestPermissions(activity, permissionsId, requestId);
    }

    public static void requestPermissionsForFragment(Fragment fragment, String[] permissionsId, int requestId) {
        LogX.d("requestPermissions: %s", Arrays.toString(permissionsId));
        fragment.requestPermissions(permissionsId, requestId);
    }

    /**
     * permissions and grantResults are parallel arrays. This returns true as soon as any entry
     * matching checkPermission was granted, and false for empty arrays or when no match was
     * granted.
     */
    public static boolean isPermissionGranted(String checkPermission, String[] permissions, int[] grantResults) {
        for (int i = 0, c = permissions.length; i < c; i++) {
            if (checkPermission.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
