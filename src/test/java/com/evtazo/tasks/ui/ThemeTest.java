/*
 * Checks the background colours of the main screen and of pages opened from its menu against the
 * dark and light colour resources, and checks that pages laid over the list are opaque, clickable
 * and exactly as tall as the area they cover. openFromMenu() clicks the menu button, clicks an
 * item in the menu bottom sheet and returns the view of the last fragment in the manager.
 * Activities come from MainScreenTest.launcher and are held by the OpenActivities rule.
 */
package com.evtazo.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.SwitchPreference;

import app.archive.SettingsFragment;
import app.core.AppPrefs;
import app.ui.sheets.MenuBottomSheet;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.fragments.PreferenceFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The main screen and its pages follow the light/dark setting, and pages hide the list under them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ThemeTest {

    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Context context = RuntimeEnvironment.getApplication();

    private static int color(View view) {
        // The cast throws if the background is not a ColorDrawable, so each colour check also
        // requires a plain colour background.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static View openFromMenu(MainActivity activity, int item) {
        activity.findViewById(R.id.main_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MenuBottomSheet) activity.getSupportFragmentManager().findFragmentByTag(MenuBottomSheet.class.getName()))
                .requireView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page just opened is taken to be the last fragment in the manager's list.
        return activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1).requireView();
    }

    @Test
    public void darkSettingDarkensMainScreenAndPagesAndTheSettingsRowSwitchesThem() {
        // Autoswitch is turned off so the stored light-theme flag alone decides the theme; false
        // here asks for dark.
        AppPrefs.setThemeAutoswitch(context, false);
        AppPrefs.setLightTheme(context, false, true);
        int dark = ContextCompat.getColor(context, R.color.background);
        int light = ContextCompat.getColor(context, R.color.backgroundLight);
        ActivityController<MainActivity> controller = MainScreenTest.launcher(context);
        MainActivity activity = controller.get();
        assertEquals(dark, color(activity.getWindow().getDecorView()));
        View settings = openFromMenu(activity, R.id.menu_settings);
        assertEquals(dark, color(settings));

        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        PreferenceFragment prefs = (PreferenceFragment) fragment.getChildFragmentManager().findFragmentById(R.id.settings_preferences_fragment);
        ((SwitchPreference) prefs.findPreference(context.getString(R.string.prefs_key_light_theme))).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(light, color(settings));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen is made again in the light theme once settings close.
        assertEquals(light, color(controller.get().getWindow().getDecorView()));
    }

    @Test
    public void pagesOverTheListAreOpaqueAndCoverIt() {
        ActivityController<MainActivity> controller = MainScreenTest.launcher(context);
        MainActivity activity = controller.get();
        // The add button opens the quick sheet, which must fill the expandable page.
        activity.findViewById(R.id.tasks_list_fab_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View quickSheet = activity.findViewById(R.id.quick_sheet);
        assertCovers(quickSheet, activity.findViewById(R.id.expandablePage));
        // Back closes the sheet before the archive page is opened from the menu.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertCovers(openFromMenu(activity, R.id.menu_archive), activity.findViewById(R.id.qNav_container));
    }

    /**
     * A page covers an area when its background reports OPAQUE, its height equals the area's, and
     * it is clickable so touches stop at the page instead of reaching the list below.
     */
    private static void assertCovers(View page, View area) {
        assertEquals(PixelFormat.OPAQUE, page.getBackground().getOpacity());
        assertEquals(area.getHeight(), page.getHeight());
        assertTrue(page.isClickable());
    }
}
