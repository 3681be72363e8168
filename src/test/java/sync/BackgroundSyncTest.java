/*
 * Verifies that SyncWorker runs only when the remote-config flag allows it. It is triggered twice:
 * by an FCM data message and by completing a task through a notification action.
 * backgroundSyncFlag writes the flag straight into the config's defaults map, and online makes the
 * network validated so that the worker's connectivity constraint is met. pushSyncNow delivers the
 * message through the manifest-declared receiver and a bound messaging service. Results are read
 * from WorkManager's unique work "sync_service", from the local task table and from the server's
 * task statistics.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.content.pm.ResolveInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.api.ApiServiceFactory;
import app.core.IntentKeys;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.stat.TaskStat;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.logic.notifications.BlitzFBMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Background sync (SyncWorker) from a push message and from a task completed by a notification action. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest extends ServerTestBase {

    /** Sets the remote-config flag as a fetched config would (the stand-in has no server). */
    @SuppressWarnings("unchecked")
    private static void backgroundSyncFlag(boolean on) throws Exception {
        // Reflection on the private "defaults" map is the only way to set the flag without a
        // fetch.
        Field field = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        field.setAccessible(true);
        Map<String, String> values = (Map<String, String>) field.get(FirebaseRemoteConfig.getInstance());
        // The write happens under the map's own lock.
        synchronized (values) {
            values.put("background_sync_enabled", String.valueOf(on));
        }
    }

    /**
     * Delivers a data message as Android does: Play services' broadcast to the FCM receiver the manifest
     * declares, which binds to the app's MESSAGING_EVENT service and hands it the message.
     */
    private void pushSyncNow() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(ctx.getPackageName());
        List<ResolveInfo> services = ctx.getPackageManager().queryIntentServices(event, 0);
        // The manifest must resolve the messaging event to this service first, or the broadcast
        // below would reach some other handler.
        assertEquals(BlitzFBMessagingService.class.getName(), services.get(0).serviceInfo.name);
        BlitzFBMessagingService service = Robolectric.buildService(BlitzFBMessagingService.class, event).create().get();
        // Registers the service's binder for this intent, so the receiver's bindService call
        // reaches the created instance.
        shadowOf((android.app.Application) ctx).setComponentNameAndServiceForBindServiceForIntent(event,
                new ComponentName(ctx, BlitzFBMessagingService.class), service.onBind(event));
        ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(ctx.getPackageName())
                .putExtra("from", "123").putExtra("sync_now", "true"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device is online: its active network is validated (WorkManager's CONNECTED constraint asks for that). */
    private void online() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Without VALIDATED, the network counts as offline for the work's CONNECTED constraint,
        // and the work would stay enqueued.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private List<WorkInfo> syncWork() throws Exception {
        return WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("sync_service").get();
    }

    private TaskStat serverStat() throws Exception {
        return (TaskStat) call(new ApiServiceFactory().create(ctx).tasksStat());
    }

    @Test
    public void pushAndNotificationActionSyncInBackgroundWhenRemoteConfigAllows() throws Exception {
        login(true, "Phone");
        AppDatabase db = seeded();
        online();
        Task task = new Task();
        task.setName("Written offline");
        off(() -> { db.getTaskDao().saveTask(task); return null; });

        backgroundSyncFlag(false);
        pushSyncNow();
        // Three seconds of polling with the flag off; if any work had been enqueued, the check
        // below would catch it.
        for (int i = 0; i < 30; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue(syncWork().isEmpty());

        backgroundSyncFlag(true);
        pushSyncNow();
        // The same push with the flag on must enqueue the unique sync work.
        await("sync work enqueued", () -> !syncWork().isEmpty());
        try {
            await("synced by the worker", () -> syncWork().get(0).getState() == WorkInfo.State.SUCCEEDED);
        } catch (AssertionError e) {
            // On timeout, the failure carries the work state, the connection flag and the local
            // task count, to show where sync stopped.
            throw new AssertionError(syncWork() + " connected " + SyncService.INSTANCE.isConnected()
                    + " local " + off(() -> db.getTaskDao().getAllTasks()).size(), e);
        }
        // After a successful sync, the local task table is empty and the server counts the one
        // created task.
        assertTrue(off(() -> db.getTaskDao().getAllTasks()).isEmpty());
        assertEquals(1L, serverStat().getCreated());

        // Completed from its notification: TaskActionReceiver saves it and SyncTrigger asks for a sync.
        ctx.sendBroadcast(new Intent("com.evtazo.tasks.COMPLETE_TASK").setPackage(ctx.getPackageName())
                .putExtra(IntentKeys.getTaskIdKey(), task.getId()));
        // Waits until the server's completed count reaches 1, which shows that a second background
        // sync ran.
        await("completion synced", () -> serverStat().getCompleted() == 1L);
    }
}
