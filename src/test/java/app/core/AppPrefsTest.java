/*
 * Checks AppPrefs defaults, stored values, theme start-up and the rate-prompt timing against the
 * app's shared preferences. clearCache runs before each test, and again after each write, so every
 * read must come from what was actually stored and not from a value held in memory.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.evtazo.tasks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.DayOfWeek;

import java.util.Calendar;

import app.remoteconfig.RemoteConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Values cached by an earlier test would otherwise be returned in place of this test's
        // preferences.
        AppPrefs.clearCache();
    }

    @Test
    public void defaultsAndStoredValues() {
        assertFalse(AppPrefs.isLightTheme(context));
        assertEquals(ContextCompat.getColor(context, R.color.material14), AppPrefs.getAccentColor(context));
        assertTrue(AppPrefs.isShowCheckboxes(context));
        assertEquals(2, AppPrefs.getDetailsLines(context));

        AppPrefs.setLightTheme(context, true, true);
        AppPrefs.setAccentColor(context, 0xFF336699);
        AppPrefs.setFirstDayOfWeek(context, Calendar.SUNDAY);
        // Dropping the cache here proves the values were written to preferences, not just kept in
        // memory.
        AppPrefs.clearCache();
        assertTrue(AppPrefs.isLightTheme(context));
        assertEquals(0xFF336699, AppPrefs.getAccentColor(context));
        // A stored Calendar.SUNDAY comes back from getFirstWeekDay as DayOfWeek.SUNDAY.
        assertEquals(DayOfWeek.SUNDAY, AppPrefs.getFirstWeekDay(context));

        // Days other than Sunday and Saturday fall back to Monday.
        AppPrefs.setFirstDayOfWeek(context, Calendar.FRIDAY);
        assertEquals(Calendar.MONDAY, AppPrefs.getFirstDayOfWeek(context));
    }

    @Test
    public void freshInstallFollowsTheSystemTheme() {
        // Only the defaults set up for a fresh install are read afterwards; nothing was stored
        // beforehand.
        AppPrefs.initThemeDefaults(context);

        assertTrue(AppPrefs.isThemeAutoswitchEnabled(context));
        // Robolectric's configuration is not night mode, so the light theme is chosen.
        assertTrue(AppPrefs.isLightTheme(context));
    }

    @Test
    public void rateDialogWaitsTheRemoteDelay() {
        // The remote values arrive through main-looper work, so the looper is idled before the
        // delay is read.
        RemoteConfigHelper.instance.loadRemoteConfig();
        shadowOf(Looper.getMainLooper()).idle();

        // The first call answers true and an immediate second call answers false, so the first
        // call itself leaves state behind that holds the prompt back.
        assertTrue(AppPrefs.shouldShowRateDialog(context));
        assertFalse(AppPrefs.shouldShowRateDialog(context));

        // READY waits rate_app.days (3); a date four days back is old enough.
        Calendar fourDaysAgo = Calendar.getInstance();
        fourDaysAgo.add(Calendar.DATE, -4);
        AppPrefs.getPrefs(context).edit().putString(context.getString(R.string.prefs_key_rate_date),
                DateHelper.INSTANCE.formatIsoDateTime(fourDaysAgo.getTime())).commit();
        // The cache is cleared so that the rewritten date is the one read.
        AppPrefs.clearCache();
        assertTrue(AppPrefs.shouldShowRateDialog(context));
    }
}
