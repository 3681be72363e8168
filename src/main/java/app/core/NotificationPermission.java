/*
 * Checks for and requests the runtime permission to post notifications, which is only needed from
 * Android 13.
 */
package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public final class NotificationPermission {
    public static final NotificationPermission INSTANCE = new NotificationPermission();

    private NotificationPermission() {
    }

    public static boolean hasNotificationPermission(Context context) {
        // Below Android 13 this returns true without a check; 0 equals
        // PackageManager.PERMISSION_GRANTED.
        return !AppUtils.INSTANCE.isAndroid13OrNewer() || ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0;
    }

    public static void requestNotificationPermission(FragmentActivity activity) {
        // The result arrives in the activity's onRequestPermissionsResult with request code 131.
        activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 131);
    }
}
