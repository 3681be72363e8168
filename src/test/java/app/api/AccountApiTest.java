/*
 * Walks one account through its whole life in a single test, in an order that matters because each
 * step relies on the account state the previous step left: registration, a duplicate registration,
 * a refused login, a password reset, login, a signed-in call, logout and deletion. Every outcome
 * is cast to the expected response or ApiError class, so an unexpected kind of result fails with a
 * ClassCastException before any assertion runs.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;


import app.api.requests.AuthRequest;
import app.api.requests.DeleteProfileRequest;
import app.api.responses.ApiResponse;
import app.api.responses.AuthResponse;
import com.evtazo.tasks.entities.stat.TaskStat;
import com.evtazo.tasks.R;
import com.google.gson.Gson;

import org.junit.Test;
import sync.ServerTestBase;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Account calls through the app's API client against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends ServerTestBase {
    /**
     * A new service is built for each call, so each request is made after whatever profile the
     * test last wrote to the default shared preferences.
     */
    private ApiService api() {
        return new ApiServiceFactory().create(ctx);
    }

    @Test
    public void registerLoginRecoverLogoutDelete() throws Exception {
        AuthResponse reg = (AuthResponse) call(api().register(new AuthRequest("a@b.c", "secret1", "Phone", null)));
        assertTrue(reg.isSuccessful() && reg.isNewUser());
        // Registering the same email a second time must fail, and the error's message is the app's
        // localized "user exists" string.
        ApiError exists = (ApiError) call(api().register(new AuthRequest("a@b.c", "secret1", "Phone", null)));
        assertEquals(ctx.getString(R.string.error_auth_user_exists), exists.getMessage(ctx));

        // A wrong password is refused, and its message is checked against the literal server text
        // rather than a string resource.
        ApiError refused = (ApiError) call(api().login(new AuthRequest("a@b.c", "wrong!!", "Phone", null)));
        assertEquals("Wrong email or password", refused.getMessage(ctx));

        // The first recover call carries only the email and asks for a reset code. The second
        // sends the new password with the code read back from the server, and afterwards only the
        // new password logs in.
        call(api().recover(new AuthRequest("a@b.c", null, null, null)));
        ApiResponse changed = (ApiResponse) call(api().recover(
                new AuthRequest("a@b.c", "secret2", null, server.resetCode("a@b.c"))));
        assertTrue(changed.getSuccess());
        AuthResponse login = (AuthResponse) call(api().login(new AuthRequest("a@b.c", "secret2", "Tablet", null)));
        assertFalse(login.isNewUser());
        assertEquals("a@b.c", login.email());

        // Signed in: the stored profile's token goes with each call.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.prefs_key_profile),
                new Gson().toJson(new UserProfile(login.email(), login.token()))).commit();
        // A newly registered account has created no tasks, so its count of created tasks is 0.
        assertEquals(0L, ((TaskStat) call(api().tasksStat())).getCreated());
        assertTrue(((ApiResponse) call(api().logout())).getSuccess());
        // After logout, the same stats call is answered with 401.
        assertEquals(401, ((ApiError) call(api().tasksStat())).getCode());

        // Logout ended the stored session, so the test logs in again and stores the new token
        // before it deletes the profile.
        AuthResponse again = (AuthResponse) call(api().login(new AuthRequest("a@b.c", "secret2", "Tablet", null)));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.prefs_key_profile),
                new Gson().toJson(new UserProfile(again.email(), again.token()))).commit();
        assertTrue(((ApiResponse) call(api().deleteProfile(new DeleteProfileRequest("a@b.c")))).getSuccess());
        // Once the profile is deleted, logging in answers 404.
        assertEquals(404, ((ApiError) call(api().login(new AuthRequest("a@b.c", "secret2", "Tablet", null)))).getCode());
    }
}
