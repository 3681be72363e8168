package sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.api.ApiCallback;
import app.api.ApiError;
import app.api.ApiServiceFactory;
import app.api.UserProfile;
import app.api.requests.AuthRequest;
import app.api.responses.AuthResponse;
import app.core.AppPrefs;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import standin.StandInServer;

/** Starts the stand-in server for each test and points the app at it (system property api.host). */
public abstract class ServerTestBase {
    protected final StandInServer server = new StandInServer(2);
    protected Context ctx;

    @Before
    public void startServer() throws Exception {
        System.setProperty("api.host", server.start(0));
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        OpenActivities.closeAll();
        SyncService.INSTANCE.stop(true);
        System.clearProperty("api.host");
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (or fails after ~15 s). */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            if (done.call()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        throw new AssertionError("timed out: " + what);
    }

    /** Runs database work off the main thread, as the app does. */
    public static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** The app's database, once its seeding (on its own thread, ending by clearing needSync on every row) is done. */
    public static AppDatabase seeded() throws Exception {
        AppDatabase db = AppDatabase.requireDatabase();
        await("seeded", () -> off(() -> db.getTagDao().findNamesByTaskId(3L).size() == 2));
        Thread.sleep(500);
        return db;
    }

    /** Enqueues the call with an ApiCallback; returns the body, or the ApiError. */
    public static Object call(Call<?> call) throws Exception {
        Object[] result = new Object[1];
        boolean[] done = {false};
        ((Call<Object>) call).enqueue(new ApiCallback<Object>(() -> true) {
            @Override public void onSuccess(Object r) { result[0] = r; done[0] = true; }
            @Override public void onError(ApiError e) { result[0] = e; done[0] = true; }
        });
        await("answer", () -> done[0]);
        return result[0];
    }

    /** Registers or signs in a@b.c from the named device and stores the profile, as AuthFragment does. */
    protected AuthResponse login(boolean register, String device) throws Exception {
        AuthRequest req = new AuthRequest("a@b.c", "secret1", device, null);
        Object r = call(register ? new ApiServiceFactory().create(ctx).register(req)
                : new ApiServiceFactory().create(ctx).login(req));
        assertTrue(String.valueOf(r), r instanceof AuthResponse);
        AppPrefs.setProfile(ctx, new UserProfile(((AuthResponse) r).email(), ((AuthResponse) r).token()));
        return (AuthResponse) r;
    }
}
