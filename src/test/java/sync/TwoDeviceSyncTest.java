/*
 * Runs one account on two simulated devices in a single process. Each device is its own app
 * database file with its own sign-in, and SyncService carries changes between them through the
 * test server. Switching devices means stopping sync, closing one database and initializing the
 * other. The first test then puts the phone's token and last sync date back by hand before it
 * waits for the tablet's edits to arrive.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.UserProfile;
import app.core.AppConstants;
import app.core.AppPrefs;
import app.repository.Repository;
import com.evtazo.tasks.entities.Context;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.UserFilter;
import com.evtazo.tasks.entities.enums.UserFilterType;
import com.evtazo.tasks.logic.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two devices (two app databases) of one account sync through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TwoDeviceSyncTest extends ServerTestBase {

    /** Starts sync (as MainActivity does) and waits until the server has echoed every local change. */
    private static void syncAll(android.content.Context ctx, AppDatabase db) throws Exception {
        // Stopping before starting means every call begins a fresh run from a stopped service,
        // whatever the previous step left running.
        SyncService.INSTANCE.stop(true);
        SyncService.INSTANCE.start(ctx, false);
        // The last-sync check comes first, so the database is not queried until one pass has
        // finished. The reads go through off while await idles the main looper.
        await("all synced", () -> AppPrefs.getLastSync(ctx) != null && off(() -> db.getTaskDao().getAllTasks().isEmpty()
                && db.getProjectDao().getProjectsSync().isEmpty() && db.getContextDao().getAllContextsNow().isEmpty()
                && db.getTagDao().getAll().isEmpty() && db.getUserFilterDao().getNeedSync().isEmpty()));
    }

    /** Leaves the first device (sync stopped, database closed) for a second one: its own database and sign-in. */
    private AppDatabase secondDevice(AppDatabase db) throws Exception {
        // Sync is stopped before the database is closed, so no run writes to a closed file.
        SyncService.INSTANCE.stop(true);
        db.closeDatabase();
        AppDatabase.Companion.initialize(ctx, "device2.db");
        AppDatabase db2 = seeded();
        AppPrefs.clearAccountData(ctx);
        // This signs in rather than registers, because the account was registered from the phone
        // and both devices must share it.
        login(false, "Tablet");
        SyncService.INSTANCE.start(ctx, false);
        return db2;
    }

    @Test
    public void changesOnOneDeviceReachTheOtherAndBack() throws Exception {
        // The phone's token is kept so it can be put back when the test returns to the first
        // device.
        String token1 = login(true, "Phone").token();
        // Rows are saved only after seeding ends, since seeding finishes by clearing needSync on
        // every row and would otherwise clear it on these too.
        AppDatabase db = seeded();
        Project project = new Project();
        project.setName("Home");
        Context context = new Context();
        context.setName("@desk");
        Tag tag = new Tag();
        tag.setName("urgent");
        Task task = new Task();
        task.setName("Synced task");
        UserFilter filter = new UserFilter(null, null, "Home urgent", "#ff0000", "", null, null, true, false,
                UserFilterType.AND, null, false, null, false, null, UserFilterType.OR, false, null, false, 0);
        // Project, context and tag are saved first because saving gives them the local ids that
        // the filter and the task then store.
        off(() -> {
            db.getProjectDao().saveAndSync(project);
            db.getContextDao().saveAndSync(context);
            db.getTagDao().saveAndSync(tag);
            filter.setProjects(String.valueOf(project.getId()));
            filter.setTags(String.valueOf(tag.getId()));
            db.getUserFilterDao().saveAndSync(filter);
            task.setProjectId(project.getId());
            task.setContextId(context.getId());
            task.getTags().add(tag);
            db.getTaskDao().upsertTask(task, true, db);
            return null;
        });
        syncAll(ctx, db);
        // Saved before secondDevice clears the account data, and set back when the phone is
        // restored.
        String lastSync1 = AppPrefs.getLastSync(ctx);
        AppDatabase db2 = secondDevice(db);
        await("pulled", () -> off(() -> db2.getTaskDao().findIdByCloudId(task.getCloudId())) != null
                && off(() -> db2.getUserFilterDao().findIdByCloudId(filter.getCloudId())) != null);
        Task task2 = off(() -> db2.getTaskDao().getTaskById(db2.getTaskDao().findIdByCloudId(task.getCloudId())));
        Project project2 = off(() -> db2.getProjectDao().findById(db2.getProjectDao().findIdByCloudId(project.getCloudId())));
        assertEquals("Synced task", task2.getName());
        assertEquals(project2.getId(), task2.getProjectId());
        assertEquals("@desk", off(() -> db2.getContextDao().getById(task2.getContextId())).getName());
        // The expected value is a list's text, so the task must carry exactly one tag on the
        // tablet.
        assertEquals("[" + tag.getCloudId() + "]", off(() -> db2.getTagDao().findNamesByTaskId(task2.getId())).toString());
        UserFilter filter2 = off(() -> db2.getUserFilterDao().findById(db2.getUserFilterDao().findIdByCloudId(filter.getCloudId())));
        assertEquals(String.valueOf(project2.getId()), filter2.getProjects());

        // The second device renames the task, deletes the project and the filter.
        task2.setName("Renamed on tablet");
        off(() -> {
            db2.getTaskDao().saveTask(task2);
            db2.getProjectDao().setArchived(project2.getId(), true);
            db2.getUserFilterDao().setDeleted(filter2.getId(), true);
            return null;
        });
        syncAll(ctx, db2);
        SyncService.INSTANCE.stop(true);

        // Back on the first device (its database, token and last sync date): the changes arrive.
        db2.closeDatabase();
        // Reopens the file under the app's default database name, the one the phone used, so the
        // phone's rows and local ids are back.
        AppDatabase.Companion.initialize(ctx, AppConstants.INSTANCE.getDatabaseName());
        AppDatabase db1 = AppDatabase.requireDatabase();
        // Account data is cleared first and then refilled with the phone's token and last sync
        // date, so the tablet's sign-in is gone.
        AppPrefs.clearAccountData(ctx);
        AppPrefs.setProfile(ctx, new UserProfile("a@b.c", token1));
        AppPrefs.setLastSync(ctx, lastSync1);
        SyncService.INSTANCE.start(ctx, false);
        await("edits back", () -> "Renamed on tablet".equals(off(() -> db1.getTaskDao().getTaskById(task.getId())).getName()));
        assertTrue(off(() -> db1.getProjectDao().findById(project.getId())).getDeleted());
        assertEquals(null, off(() -> db1.getUserFilterDao().findById(filter.getId()))); // soft-deleted: hidden
        // The row still holds the filter's cloud id, so the delete arrived as a flag on a kept
        // row.
        assertEquals(filter.getCloudId(), off(() -> db1.getUserFilterDao().getCloudIdById(filter.getId())));
    }

    /**
     * Follows the same path as the first test, but the new project and context go through
     * Repository, as the sheets do, instead of through the DAOs.
     */
    @Test
    public void projectAndContextSavedFromTheSheetsReachTheSecondDevice() throws Exception {
        login(true, "Phone");
        AppDatabase db = seeded();
        Project project = new Project();
        project.setName("Garden");
        Context context = new Context();
        context.setName("@shed");
        // What the projects and contexts sheets call when a new row is saved.
        new Repository().updateProject(project, ctx);
        new Repository().restoreContext(context, ctx);
        await("stored", () -> project.getId() != null && context.getId() != null);
        syncAll(ctx, db);
        AppDatabase db2 = secondDevice(db);
        await("pulled", () -> off(() -> {
            Long p = db2.getProjectDao().findIdByCloudId(project.getCloudId());
            Long c = db2.getContextDao().findIdByCloudId(context.getCloudId());
            return p != null && c != null && "Garden".equals(db2.getProjectDao().findById(p).getName())
                    && "@shed".equals(db2.getContextDao().findById(c).getName());
        }));
    }
}
