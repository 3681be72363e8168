package sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiCallback;
import app.api.ApiError;
import app.api.ApiServiceFactory;
import app.api.UserProfile;
import app.api.requests.AuthRequest;
import app.api.responses.AuthResponse;
import app.archive.AuthFragment;
import app.core.AppPrefs;
import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import standin.StandInServer;

/** Issue 10: account and sync against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    private final StandInServer server = new StandInServer(2);
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.host", server.start(0));
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        SyncService.INSTANCE.stop(true);
        System.clearProperty("api.host");
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (or fails after ~10 s). */
    static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (done.call()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        throw new AssertionError("timed out: " + what);
    }

    /** Runs database work off the main thread, as the app does. */
    static <T> T off(Callable<T> work) throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get();
    }

    private AuthResponse login(boolean register, String device) throws Exception {
        Object[] result = new Object[1];
        AuthRequest req = new AuthRequest("a@b.c", "secret1", device, null);
        Call<AuthResponse> call = register ? new ApiServiceFactory().create(ctx).register(req)
                : new ApiServiceFactory().create(ctx).login(req);
        call.enqueue(new ApiCallback<AuthResponse>(() -> true) {
            @Override public void onSuccess(AuthResponse r) { result[0] = r; }
            @Override public void onError(ApiError e) { result[0] = e; }
        });
        await("login", () -> result[0] != null);
        AuthResponse r = (AuthResponse) result[0];
        AppPrefs.setProfile(ctx, new UserProfile(r.email(), r.token()));
        return r;
    }

    @Test
    public void signInThroughAuthFragmentStoresProfile() throws Exception {
        login(true, "Phone");
        AppPrefs.clearAccountData(ctx);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthFragment auth = new AuthFragment();
        activity.openFragment(auth);
        shadowOf(Looper.getMainLooper()).idle();
        View root = auth.requireView();
        ((EditText) root.findViewById(R.id.authEmail)).setText("a@b.c");
        ((EditText) root.findViewById(R.id.authPassword)).setText("wrong!!");
        root.findViewById(R.id.authLogin).performClick();
        TextView error = root.findViewById(R.id.auth_error);
        await("refused", () -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals(ctx.getString(R.string.error_auth_wrong_credentials), error.getText().toString());

        ((EditText) root.findViewById(R.id.authPassword)).setText("secret1");
        root.findViewById(R.id.authLogin).performClick();
        await("signed in", () -> AppPrefs.getProfile(ctx) != null);
        assertEquals("a@b.c", AppPrefs.getProfile(ctx).getEmail());
    }
}
