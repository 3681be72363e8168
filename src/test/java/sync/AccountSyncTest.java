/*
 * Exercises sign-in, logout, token expiry, the device limit and the profile statistics through the
 * real app screens. It uses ServerTestBase's ctx, server, login, seeded, off and await. A typical
 * test registers a device session with login, starts MainActivity with startApp, and then drives
 * fragments or dialogs through clicks. The state that the tests check is shared between AppPrefs
 * (profile, last sync, logout notice) and the server's own records. await polls for a condition,
 * and its AssertionError on timeout is what awaitText catches.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashSet;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.AuthFragment;
import app.archive.ProfileFragment;
import app.core.AppPrefs;
import app.core.DateHelper;
import com.db.williamchart.view.BarChartView;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.ui.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and sync against the stand-in server, from the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest extends ServerTestBase {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private MainActivity startApp() {
        // Marking the tutorial finished makes the launch show the main screen, so menu and list
        // views exist.
        AppPrefs.setTutorialFinished(ctx);
        MainActivity activity = OpenActivities.build(MainActivity.class).setup().get();
        // Idling runs the work posted during startup before any caller looks up views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the profile from the menu's account row, as a signed-in user does. */
    private static ProfileFragment openProfile(MainActivity activity) {
        activity.findViewById(R.id.main_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu sheet is found by its class-name tag and must be showing. Its login row opens
        // the profile when an account is stored.
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("app.ui.sheets.MenuBottomSheet");
        menu.getDialog().findViewById(R.id.menu_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This returns null if no ProfileFragment was added under its class name.
        return (ProfileFragment) activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
    }

    private static void awaitText(View root, int id, String expected) throws Exception {
        TextView view = root.findViewById(id);
        try {
            await(expected, () -> expected.equals(view.getText().toString()));
        } catch (AssertionError e) {
            // After a timeout, this repeats the check as assertEquals, so the failure shows the
            // expected text next to the actual one.
            assertEquals(expected, view.getText().toString());
        }
    }

    @Test
    public void signInThroughAuthFragmentStoresProfile() throws Exception {
        login(true, "Phone");
        // After login, the locally stored account data is cleared so that the app starts signed
        // out.
        AppPrefs.clearAccountData(ctx);
        MainActivity activity = startApp();
        AuthFragment auth = new AuthFragment();
        activity.openFragment(auth);
        shadowOf(Looper.getMainLooper()).idle();
        View root = auth.requireView();
        ((EditText) root.findViewById(R.id.authEmail)).setText("a@b.c");
        ((EditText) root.findViewById(R.id.authPassword)).setText("wrong!!");
        root.findViewById(R.id.authLogin).performClick();
        TextView error = root.findViewById(R.id.auth_error);
        await("refused", () -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        // A refused sign-in has to show the wrong-credentials message, not just any error text.
        assertEquals(ctx.getString(R.string.error_auth_wrong_credentials), error.getText().toString());

        ((EditText) root.findViewById(R.id.authPassword)).setText("secret1");
        root.findViewById(R.id.authLogin).performClick();
        // The second attempt, in the same fragment with the password corrected, must store a
        // profile.
        await("signed in", () -> AppPrefs.getProfile(ctx) != null);
        assertEquals("a@b.c", AppPrefs.getProfile(ctx).getEmail());
    }

    /** Signing in clears the rows that need no sync, the seeded tags too, also when the list is filtered by one. */
    @Test
    public void signInWhileTheListIsFilteredByASeededTagFinishes() throws Exception {
        login(true, "Phone");
        AppPrefs.clearAccountData(ctx);
        AppDatabase db = seeded();
        // The list filter is set to the first tag of seeded task 3; subList(0, 1) needs that task
        // to have at least one tag.
        off(() -> { db.getFilterDao().setTags(new HashSet<>(db.getTagDao().findByTaskId(3L).subList(0, 1))); return null; });
        MainActivity activity = startApp();
        AuthFragment auth = new AuthFragment();
        activity.openFragment(auth);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) auth.requireView().findViewById(R.id.authEmail)).setText("a@b.c");
        ((EditText) auth.requireView().findViewById(R.id.authPassword)).setText("secret1");
        auth.requireView().findViewById(R.id.authLogin).performClick();
        // The auth fragment is removed only once sign-in has finished and the app is back on the
        // list.
        await("signed in and back on the list", () -> !auth.isAdded());
    }

    @Test
    public void expiredTokenLogsOutWithNotice() throws Exception {
        // The session token issued by login is expired on the server before the app starts, so its
        // first request meets the expiry.
        server.expireToken(login(true, "Phone").token());
        startApp();
        await("logged out", () -> AppPrefs.getProfile(ctx) == null && ShadowToast.getLatestToast() != null);
        assertEquals(ctx.getString(R.string.auth_logged_out), ShadowToast.getTextOfLatestToast());
        // Once the notice has been shown, the pending-logout flag is cleared.
        assertTrue(!AppPrefs.isNotifyLogout(ctx));
    }

    @Test
    public void pastDeviceLimitDialogListsDevicesAndUnlinkLetsSyncGoOn() throws Exception {
        // Three sessions under one account exceed the device limit that the dialog reports.
        login(true, "Phone");
        login(false, "Tablet");
        login(false, "Laptop");
        startApp();
        await("limit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_limit_devices_list);
        // One row for each session, in login order, which is why row 0 is Phone.
        await("rows", () -> list.getChildCount() == 3);
        assertEquals("Phone", ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        assertNull(AppPrefs.getLastSync(ctx)); // the server sends nothing past the limit

        list.getChildAt(0).findViewById(R.id.device_unlink).performClick();
        // Unlinking a device lets sync go ahead: the dialog closes and a last-sync time is stored.
        await("synced", () -> !dialog.isShowing() && AppPrefs.getLastSync(ctx) != null);
    }

    @Test
    public void profileShowsStatisticsAndAchievementsFromTasks() throws Exception {
        login(true, "Phone");
        AppDatabase db = seeded();
        for (String name : new String[] {"one", "two", "done"}) {
            Task task = new Task();
            task.setName(name);
            // The creation time is set explicitly because the statistics below count tasks by
            // creation day.
            task.setDateCreated(DateHelper.INSTANCE.currentTimestamp()); // as the editor sets it on a new task
            // Only "done" is completed, which gives the single completion in the counts below.
            if (name.equals("done")) task.complete();
            off(() -> { db.getTaskDao().saveTask(task); return null; });
        }
        MainActivity activity = startApp();
        // Waits until a sync has been recorded and the task DAO reports no tasks.
        await("pushed", () -> AppPrefs.getLastSync(ctx) != null && off(() -> db.getTaskDao().getAllTasks().isEmpty()));

        View root = openProfile(activity).requireView();

        // 6 tasks the app seeds and 3 new ones, all created today; one completed today.
        awaitText(root, R.id.profile_header_total, "Total tasks\n9");
        awaitText(root, R.id.profile_header_name, "a@b.c");
        awaitText(root, R.id.profile_weekly_stat, "Completed 1\nCreated 9");
        // The weekly chart's scale tops out at 10 for this week's 9 created tasks.
        assertEquals(10f, ((BarChartView) root.findViewById(R.id.profile_weekly_chart_total)).getScale().getMax(), 0f);
        awaitText(root, R.id.profile_monthly_stat, "Completed 1\nCreated 9");
        awaitText(root, R.id.profile_yearly_created, "Created 9");
        awaitText(root, R.id.profile_yearly_completed, "Completed 1");
        // Global statistics: what the server holds (the 3 synced tasks).
        awaitText(root, R.id.profile_global_created, "Created\n3");
        awaitText(root, R.id.profile_global_completed, "Completed\n1");
        // Achievements: the full version (isPremiumBuild as given).
        RecyclerView achievements = root.findViewById(R.id.profile_achievements_list);
        // The achievements list must hold exactly one item.
        assertEquals(1, achievements.getAdapter().getItemCount());
    }

    /** Leaving the profile stops its statistics, so the next task change runs without them. */
    @Test
    public void taskChangeAfterLeavingTheProfileRuns() throws Exception {
        login(true, "Phone");
        AppDatabase db = seeded();
        MainActivity activity = startApp();
        View root = openProfile(activity).requireView();
        TextView monthly = root.findViewById(R.id.profile_monthly_stat);
        // Statistics text appearing shows that the profile's queries have started before it is
        // left.
        await("statistics", () -> monthly.getText().length() > 0);
        // Going back removes the profile, which is the condition this test exercises.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        Task task = new Task();
        task.setName("After the profile");
        off(() -> { db.getTaskDao().saveTask(task); return null; });
        // The new task showing in the list proves that the change went through the database and
        // its observers.
        await("listed", () -> activity.getMainFragment().getAdapter().getCurrentList().stream()
                .anyMatch(item -> item instanceof Task && "After the profile".equals(((Task) item).getName())));
        // About a second of looper time gives any leftover statistics queries a chance to run. An
        // exception they raise on the main thread would fail the test here, since no assertion
        // follows.
        for (int i = 0; i < 100; i++) { // the statistics' queries would run again by now
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** Logout from the profile unlinks this device on the server. */
    @Test
    public void logoutFromTheProfileUnlinksTheDevice() throws Exception {
        login(true, "Phone");
        MainActivity activity = startApp();
        View root = openProfile(activity).requireView();
        ((androidx.appcompat.widget.Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.profile_logout, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Logout asks for confirmation first; only the positive button goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        await("logged out", () -> AppPrefs.getProfile(ctx) == null);
        // The server must end up with no devices for the account, not merely a cleared local
        // profile.
        await("unlinked", () -> server.devices("a@b.c").isEmpty());
    }
}
