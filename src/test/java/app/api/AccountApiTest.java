package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import app.api.requests.AuthRequest;
import app.api.requests.DeleteProfileRequest;
import app.api.responses.ApiResponse;
import app.api.responses.AuthResponse;
import com.evtazo.tasks.entities.stat.TaskStat;
import com.evtazo.tasks.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import standin.StandInServer;

/** Account calls through the app's API client against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private final StandInServer server = new StandInServer(2);
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        System.setProperty("api.host", server.start(0));
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.host");
        server.shutdown();
    }

    /** Enqueues the call with an ApiCallback and runs the main looper until it answers. */
    private <T> Object[] run(Call<T> call) throws InterruptedException {
        Object[] result = new Object[2]; // {body, ApiError}
        boolean[] done = {false};
        call.enqueue(new ApiCallback<T>(() -> true) {
            @Override
            public void onSuccess(T response) {
                result[0] = response;
                done[0] = true;
            }

            @Override
            public void onError(ApiError error) {
                result[1] = error;
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done[0]);
        return result;
    }

    private ApiService api() {
        return new ApiServiceFactory().create(ctx);
    }

    @Test
    public void registerLoginRecoverLogoutDelete() throws Exception {
        AuthResponse reg = (AuthResponse) run(api().register(new AuthRequest("a@b.c", "secret1", "Phone", null)))[0];
        assertTrue(reg.isSuccessful() && reg.isNewUser());
        ApiError exists = (ApiError) run(api().register(new AuthRequest("a@b.c", "secret1", "Phone", null)))[1];
        assertEquals(ctx.getString(R.string.error_auth_user_exists), exists.getMessage(ctx));

        ApiError refused = (ApiError) run(api().login(new AuthRequest("a@b.c", "wrong!!", "Phone", null)))[1];
        assertEquals("Wrong email or password", refused.getMessage(ctx));

        run(api().recover(new AuthRequest("a@b.c", null, null, null)));
        ApiResponse changed = (ApiResponse) run(api().recover(
                new AuthRequest("a@b.c", "secret2", null, server.resetCode("a@b.c"))))[0];
        assertTrue(changed.getSuccess());
        AuthResponse login = (AuthResponse) run(api().login(new AuthRequest("a@b.c", "secret2", "Tablet", null)))[0];
        assertFalse(login.isNewUser());
        assertEquals("a@b.c", login.email());

        // Signed in: the stored profile's token goes with each call.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.prefs_key_profile),
                new Gson().toJson(new UserProfile(login.email(), login.token()))).commit();
        assertEquals(0L, ((TaskStat) run(api().tasksStat())[0]).getCreated());
        assertTrue(((ApiResponse) run(api().logout())[0]).getSuccess());
        assertEquals(401, ((ApiError) run(api().tasksStat())[1]).getCode());

        AuthResponse again = (AuthResponse) run(api().login(new AuthRequest("a@b.c", "secret2", "Tablet", null)))[0];
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.prefs_key_profile),
                new Gson().toJson(new UserProfile(again.email(), again.token()))).commit();
        assertTrue(((ApiResponse) run(api().deleteProfile(new DeleteProfileRequest("a@b.c")))[0]).getSuccess());
        assertEquals(404, ((ApiError) run(api().login(new AuthRequest("a@b.c", "secret2", "Tablet", null)))[1]).getCode());
    }
}
