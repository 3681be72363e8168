/*
 * Wraps the app's default SharedPreferences in static getters and setters for profile, sync,
 * rating, theme, sound, widget, offer and purchase settings. Most keys are string resources
 * resolved through the Context. Widget, offer and purchase keys are built from a text prefix plus
 * an id or hash. Six values are memoized in static fields that every caller shares, so a write
 * made straight to the store is not seen by readers until removeByRes or clearCache drops the
 * cached field. Writes go through apply, which updates the in-memory store at once and saves it in
 * the background.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.enums.DateRange;
import com.evtazo.tasks.widget.TasksListWidget;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import app.remoteconfig.RemoteConfigHelper;
import app.api.UserProfile;
import sync.SyncService;
import org.threeten.bp.DayOfWeek;

/**
 * Holds no instance state. Both instance and INSTANCE name the same object, so callers can reach
 * the static methods through either name.
 */
public final class AppPrefs {
    public static final AppPrefs instance = new AppPrefs();
    public static final AppPrefs INSTANCE = instance;
    /**
     * A null cache field means not loaded yet. The fields are shared by all Contexts, and
     * removeByRes resets only the accent, light-theme and autoswitch caches.
     */
    private static Boolean lightThemeCache;
    private static Integer accentColorCache;
    private static Date rateDateCache;
    private static Boolean showCheckboxesCache;
    private static Boolean themeAutoswitchCache;
    private static Integer detailsLinesCache;

    public static boolean isPremiumBuild(Context context)
    {
        return true;
    }

    public static boolean isAlwaysEnabled(Context context)
    {
        return true;
    }

    public static boolean isNeverEnabled(Context context)
    {
        return false;
    }

    private AppPrefs()
    {
    }

    /**
     * A days value of -1 turns the check off. Otherwise the current time is moved back by days,
     * and the result is true when that moment is after date. For example, with days=3, a date five
     * days ago gives true, a date one day ago gives false, and an exact match gives false.
     */
    private static boolean isOlderThanDays(int days, Date date)
    {
        if(days == -1) return false;

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return cal.getTime().after(date);
    }

    public static Date getFirstLaunch(Context context)
    {
        // Hands the stored text, or null when the key is absent, to DateHelper. isFirstLaunchUnset
        // and initThemeDefaults both treat a null result as never launched.
        return DateHelper.INSTANCE.parseIsoDateTime(getStringByRes(context, R.string.prefs_key_first_launch, null));
    }

    private static float getFloat(Context context, String prefName, float defaultValue) {
        return getPrefs(context).getFloat(prefName, defaultValue);
    }

    private static int getIntByRes(Context context, @StringRes int res, int defValue)
    {
        return getInt(context, context.getString(res), defValue);
    }

    private static int getInt(Context context, String prefName, int defaultValue) {
        return getPrefs(context).getInt(prefName, defaultValue);
    }

    private static void remove(Context context, String prefName)
    {
        getPrefs(context).edit().remove(prefName).apply();
    }

    private static long getLong(Context context, String prefName, long defaultValue) {
        return getPrefs(context).getLong(prefName, defaultValue);
    }

    private static void putIntByRes(Context context, @StringRes int res, int value)
    {
        putInt(context, context.getString(res), value);
    }

    private static String getStringByRes(Context context, @StringRes int res, String defValue)
    {
        return getPrefs(context).getString(context.getString(res), defValue);
    }

    private static void putStringByRes(Context context, @StringRes int res, String value)
    {
        putString(context, context.getString(res), value);
    }

    private static void putFloat(Context context, String prefName, float value)
    {
        getPrefs(context).edit().putFloat(prefName, value).apply();
    }

    private static void putInt(Context context, String prefName, int value)
    {
        getPrefs(context).edit().putInt(prefName, value).apply();
    }

    private static void putLong(Context context, String prefName, long value)
    {
        getPrefs(context).edit().putLong(prefName, value).apply();
    }

    private static void putString(Context context, String prefName, String value)
    {
        getPrefs(context).edit().putString(prefName, value).apply();
    }

    private static void putBoolean(Context context, String prefName, boolean value)
    {
        getPrefs(context).edit().putBoolean(prefName, value).apply();
    }

    /**
     * Hashing keeps the key short whatever the token's length. Two tokens with equal hash codes
     * share one flag, and a null token throws. clearAccountData finds these keys by the
     * purchase_handled_ prefix, so the prefix here and there must match.
     */
    private static String purchaseKey(String token)
    {
        return "purchase_handled_" + token.hashCode();
    }

    /**
     * Every accessor in the class reads and writes this single default preferences file.
     */
    public static SharedPreferences getPrefs(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean hasPref(Context context, @StringRes int res)
    {
        return getPrefs(context).contains(context.getString(res));
    }

    public static boolean getBooleanByRes(Context context, @StringRes int res, boolean defValue)
    {
        return getPrefs(context).getBoolean(context.getString(res), defValue);
    }

    public static void setBooleanByRes(Context context, @StringRes int res, boolean value)
    {
        putBoolean(context, context.getString(res), value);
    }

    public static boolean getBoolean(Context context, String prefName, boolean defaultValue)
    {
        return getPrefs(context).getBoolean(prefName, defaultValue);
    }

    public static void removeByRes(Context context, @StringRes int res)
    {
        // cached values must not outlive the preference they mirror
        if(res == R.string.prefs_key_color_accent) {
            accentColorCache = null;
        }
        else if(res == R.string.prefs_key_light_theme) {
            lightThemeCache = null;
        }
        else if(res == R.string.prefs_key_theme_autoswitch) {
            themeAutoswitchCache = null;
        }

        // The key is removed even when it has no cache, so any resource key can be cleared through
        // this method.
        getPrefs(context).edit().remove(context.getString(res)).apply();
    }

    /**
     * Only the memoized copies are dropped; stored values are kept. The next read of each value
     * reloads it from the store, which is the only way to refresh the checkbox, details-lines and
     * rate-date caches.
     */
    public static void clearCache()
    {
        lightThemeCache = null;
        showCheckboxesCache = null;
        detailsLinesCache = null;
        themeAutoswitchCache = null;
        accentColorCache = null;
        rateDateCache = null;
    }

    public static void clearAccountData(Context context)
    {
        // The sync service is stopped before the account keys are removed.
        SyncService.INSTANCE.stop(true);
        // Each removal is applied separately. Widget, offer, theme and device-id keys are kept on
        // purpose by this list.
        removeByRes(context, R.string.prefs_key_profile);
        removeByRes(context, R.string.prefs_key_last_sync);
        removeByRes(context, R.string.prefs_key_last_sync_filters);
        removeByRes(context, R.string.prefs_key_last_sync_local);
        removeByRes(context, R.string.prefs_key_synced_push_token);

        SharedPreferences.Editor editor = getPrefs(context).edit();
        // getAll returns a snapshot. Matching keys are gathered into their own map before anything
        // is removed, and all removals then go through one editor and one apply.
        Map<String, ?> all = getPrefs(context).getAll();
        Map<String, Object> handledPurchases = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith("purchase_handled_")) {
                handledPurchases.put(entry.getKey(), entry.getValue());
            }
        }
        for (String key : handledPurchases.keySet()) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static String getAppVersion(Context context)
    {
        // The format chooses brackets when isPremiumBuild is true and parentheses otherwise. The
        // version text and number are fixed, so the result here is "3.9.93 [73]".
        return String.format(
                isPremiumBuild(context) ? "%s [%s]" : "%s (%s)",
                "3.9.93",
                73);
    }

    public static boolean hasProfile(Context context)
    {
        return hasPref(context, R.string.prefs_key_profile);
    }

    public static UserProfile getProfile(Context context)
    {
        // With no stored profile the JSON is null, and Gson returns null for null input. Call
        // hasProfile first when a non-null profile is needed.
        return new Gson().fromJson(getStringByRes(context, R.string.prefs_key_profile, null), UserProfile.class);
    }

    public static void setProfile(Context context, UserProfile profile)
    {
        putStringByRes(context, R.string.prefs_key_profile, new Gson().toJson(profile));
    }

    public static void setFirstLaunchNow(Context context)
    {
        // The timestamp text is read back through DateHelper.parseIsoDateTime in getFirstLaunch,
        // so both helpers must agree on the format.
        String now = DateHelper.INSTANCE.currentTimestamp();
        putStringByRes(context, R.string.prefs_key_first_launch, now);
    }

    public static boolean isFirstLaunchUnset(Context context)
    {
        return getFirstLaunch(context) == null;
    }

    public static boolean isFinalNotificationHandled(Context context)
    {
        return getBooleanByRes(context, R.string.prefs_key_final_notification_handled, false);
    }

    public static void setFinalNotificationHandled(Context context)
    {
        setBooleanByRes(context, R.string.prefs_key_final_notification_handled, true);
    }

    public static boolean isFinalNotificationOpened(Context context)
    {
        return getBooleanByRes(context, R.string.prefs_key_final_notification_opened, false);
    }

    public static void setFinalNotificationOpened(Context context)
    {
        setBooleanByRes(context, R.string.prefs_key_final_notification_opened, true);
    }

    public static boolean isEarlySupporter(Context context)
    {
        return getBooleanByRes(context, R.string.prefs_key_early_supporter, false);
    }

    public static void setEarlySupporter(Context context, boolean earlySupporter)
    {
        setBooleanByRes(context, R.string.prefs_key_early_supporter, earlySupporter);
    }

    public static boolean isPurchaseHandled(Context context, String token)
    {
        return getPrefs(context).getBoolean(purchaseKey(token), false);
    }

    public static void setPurchaseHandled(Context context, String token)
    {
        putBoolean(context, purchaseKey(token), true);
    }

    public static void setPurchased(Context context, boolean purchased)
    {
        setBooleanByRes(context, R.string.prefs_key_purchased, purchased);
    }
    
    /**
     * isPremiumBuild returns true, so the result comes down to the stored ultimate flag, which
     * defaults to false.
     */
    public static boolean isUltimate(Context context) {
        return isPremiumBuild(context) && getBooleanByRes(context, R.string.prefs_key_ultimate, false);
    }

    public static void setUltimate(Context context, boolean ultimate) {
        setBooleanByRes(context, R.string.prefs_key_ultimate, ultimate);
    }

    public static boolean isTestingMode(Context context) {
        return getBooleanByRes(context, R.string.prefs_key_is_testing, false);
    }
    
    public static boolean shouldShowRateDialog(Context context)
    {
        // An absent state counts as NONE. setRateState always writes a state and a date together.
        String state = getStringByRes(context, R.string.prefs_key_rate_state, "NONE");

        // The date is parsed once and then reused. setRateState keeps the cache in step, but a
        // direct write to the rate-date key is not seen until clearCache runs.
        if(rateDateCache == null) {
            String rateDateStr = getStringByRes(context, R.string.prefs_key_rate_date, null);
            rateDateCache = DateHelper.INSTANCE.parseIsoDateTime(rateDateStr);
        }

        // A first run, or a date that can't be parsed, moves the state to READY and stamps the
        // current time. The dialog is shown at once, and the next wait is measured from this call.
        if(Objects.equals(state, "NONE") || rateDateCache == null) {
            setRateState(context, "READY");
            return true;
        }

        // A switch on a null String throws NullPointerException, so null is screened out first.
        if(state == null) return false;

        switch (state) {
            case "DONE": return false; // dont show anymore
            // LATER waits the remote later interval and READY waits the remote days interval. For
            // example, READY with days=7 and a stamp eight days old returns true, while a remote
            // value of -1 keeps it false for good.
            case "LATER": return isOlderThanDays(RemoteConfigHelper.instance.getRateAppConfig().getLater(), rateDateCache);
            case "READY": return isOlderThanDays(RemoteConfigHelper.instance.getRateAppConfig().getDays(), rateDateCache);
            default: return false;
        }
    }

    public static void setRateState(Context context, String state)
    {
        putStringByRes(context, R.string.prefs_key_rate_state, state);
        // The date is reset on every state change, so the waiting period always counts from the
        // latest transition.
        rateDateCache = new Date();
        putStringByRes(context, R.string.prefs_key_rate_date, DateHelper.INSTANCE.formatIsoDateTime(rateDateCache));
    }


    public static String getSyncedPushToken(Context context)
    {
        return getStringByRes(context, R.string.prefs_key_synced_push_token, "");
    }

    public static void setSyncedPushToken(Context context, String token)
    {
        putStringByRes(context, R.string.prefs_key_synced_push_token, token);
    }
    
    public static boolean isShowCheckboxes(Context context) {
        // Defaults to true when the key is absent.
        if (showCheckboxesCache == null) {
            showCheckboxesCache = getBooleanByRes(context, R.string.prefs_key_show_checkboxes, true);
        }

        return showCheckboxesCache != null ? showCheckboxesCache : true;
    }

    /**
     * Changes only the memoized value. The stored preference is untouched, so after clearCache the
     * stored value comes back.
     */
    public static void setShowCheckboxesCache(boolean showCheckboxes) {
        showCheckboxesCache = showCheckboxes;
    }


    public static boolean isThemeAutoswitchEnabled(Context context)
    {
        // Below Android 10 this returns false whatever is stored, and the cache is neither read
        // nor filled.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        if(themeAutoswitchCache == null) {
            themeAutoswitchCache = getBooleanByRes(context, R.string.prefs_key_theme_autoswitch, false);
        }

        return themeAutoswitchCache != null ? themeAutoswitchCache : false;
    }

    public static void setThemeAutoswitch(Context context, boolean autoswitch)
    {
        // The cache is updated before the store, so readers see the new value even before apply
        // finishes.
        themeAutoswitchCache = autoswitch;
        setBooleanByRes(context, R.string.prefs_key_theme_autoswitch, autoswitch);
    }

    public static void initThemeDefaults(Context context)
    {
        // A fresh install is detected only while the first-launch key is still unset. After
        // setFirstLaunchNow has run, this branch treats the device as an existing install.
        Date firstLaunch = getFirstLaunch(context);

        if(firstLaunch == null) {
            setThemeAutoswitch(context, true);
        }
        else {
            // An existing install with no stored choice is given an explicit false, so autoswitch
            // stays off there. A stored choice is never overwritten.
            if(!hasPref(context, R.string.prefs_key_theme_autoswitch)) {
                setThemeAutoswitch(context, false);
            }
        }

        // With autoswitch on, the light flag follows the system night mode and is persisted. On
        // Android below 10 this step is skipped, because isThemeAutoswitchEnabled returns false.
        if(isThemeAutoswitchEnabled(context)) {
            boolean light = !AppUtils.INSTANCE.isDarkTheme(context, context.getResources().getConfiguration());
            setLightTheme(context, light, true);
        }
    }

    public static void setLightTheme(Context context, boolean light, boolean reset)
    {
        // When the cache already holds the same value, nothing is written, even with reset set. So
        // a stored value that differs from the cache is not corrected by this call.
        if(Objects.equals(lightThemeCache, light)) return;
        lightThemeCache = light;

        // With reset false, only memory changes. For example, with an empty cache, light=true and
        // reset=false, isLightTheme returns true but the store keeps its old value, which returns
        // after clearCache.
        if(reset) {
            setBooleanByRes(context, R.string.prefs_key_light_theme, light);
        }
    }

    public static boolean isLightTheme(Context context) {
        if (lightThemeCache == null) {
            lightThemeCache = getBooleanByRes(context, R.string.prefs_key_light_theme, false);
        }

        return lightThemeCache != null ? lightThemeCache : false;
    }

    public static int getAccentColor(Context context)
    {
        if(accentColorCache == null) {
            // The default color is looked up only when the cache is empty, and it is cached just
            // like a stored color.
            int defaultColor = ContextCompat.getColor(context, R.color.material14);
            accentColorCache = getInt(context, context.getString(R.string.prefs_key_color_accent), defaultColor);
        }

        return accentColorCache;
    }

    public static void setAccentColor(Context context, int color)
    {
        accentColorCache = color;
        putInt(context, context.getString(R.string.prefs_key_color_accent), color);
    }

    public static boolean isNotifyLogout(Context context)
    {
        return getBooleanByRes(context, R.string.prefs_key_notify_logout, false);
    }

    public static void setNotifyLogout(Context context, boolean notify)
    {
        setBooleanByRes(context, R.string.prefs_key_notify_logout, notify);
    }

    public static boolean isTutorialFinished(Context context)
    {
        return getBooleanByRes(context, R.string.prefs_key_tutorial_finished, false);
    }

    public static boolean isShowCalendar(Context context)
    {
        return getBooleanByRes(context, R.string.prefs_key_show_calendar, false);
    }

    public static void setTutorialFinished(Context context)
    {
        setBooleanByRes(context, R.string.prefs_key_tutorial_finished, true);
    }

    public static void setShowCalendar(Context context, boolean show)
    {
        setBooleanByRes(context, R.string.prefs_key_show_calendar, show);
    }

    public static String getLastSync(Context context)
    {
        return getStringByRes(context, R.string.prefs_key_last_sync, null);
    }

    public static String getLastSyncFilters(Context context)
    {
        return getStringByRes(context, R.string.prefs_key_last_sync_filters, null);
    }

    public static Date getLastSyncLocal(Context context)
    {
        return DateHelper.INSTANCE.parseIsoDateTime(getStringByRes(context, R.string.prefs_key_last_sync_local, null));
    }

    public static void setLastSync(Context context, String value)
    {
        // The same server value is written to both the sync and the filter-sync keys. A local
        // device-clock timestamp is also written, and getLastSyncLocal parses it back.
        putStringByRes(context, R.string.prefs_key_last_sync, value);
        putStringByRes(context, R.string.prefs_key_last_sync_filters, value);
        String now = DateHelper.INSTANCE.formatIsoDateTime(new Date());
        putStringByRes(context, R.string.prefs_key_last_sync_local, now);
    }

    public static boolean isAlarmTutorialShown(Context context) {
        return getBoolean(context, context.getString(R.string.key_alarm_tutorial_shown), false);
    }

    public static void setAlarmTutorialShown(Context context)
    {
        putBoolean(context, context.getString(R.string.key_alarm_tutorial_shown), true);
    }

    public static Uri getAlarmSound(Context context)
    {
        // An absent key means the system default alarm sound. The "default" fallback below is
        // never used, because the key is known to exist at that point.
        if(hasPref(context, R.string.prefs_key_alarm_sound)) {
            String sound = getStringByRes(context, R.string.prefs_key_alarm_sound, "default");
            // "none" is the stored marker for silence, and setAlarmSound writes it for null. A
            // null here therefore means no sound.
            if(Objects.equals(sound, "none")) return null;

            return Uri.parse(sound);
        }

        return Settings.System.DEFAULT_ALARM_ALERT_URI;
    }

    public static void setAlarmSound(Context context, String sound)
    {
        putStringByRes(context, R.string.prefs_key_alarm_sound, sound == null ? "none" : sound);
    }

    public static Uri getNotificationSound(Context context)
    {
        // Same rules as getAlarmSound, but the fallback is the system default notification sound.
        if(hasPref(context, R.string.prefs_key_notification_sound)) {
            String sound = getStringByRes(context, R.string.prefs_key_notification_sound, "default");
            if(Objects.equals(sound, "none")) return null;

            return Uri.parse(sound);
        }

        return Settings.System.DEFAULT_NOTIFICATION_URI;
    }

    public static void setNotificationSound(Context context, String sound)
    {
        putStringByRes(context, R.string.prefs_key_notification_sound, sound == null ? "none" : sound);
    }

    public static int getFirstDayOfWeek(Context context)
    {
        // Without a stored value, the device locale's first day is used. For example, a stored
        // Wednesday (4) or a locale first day of Friday gives Monday.
        int day = getIntByRes(context, R.string.prefs_key_first_day_of_week, Calendar.getInstance().getFirstDayOfWeek());

        // only Sunday, Saturday and Monday are supported
        if(day == Calendar.SUNDAY) return Calendar.SUNDAY;
        if(day == Calendar.SATURDAY) return Calendar.SATURDAY;

        return Calendar.MONDAY;
    }

    public static void setFirstDayOfWeek(Context context, int day)
    {
        putIntByRes(context, R.string.prefs_key_first_day_of_week, day);
    }

    public static DayOfWeek getFirstWeekDay(Context context)
    {
        // Maps the Calendar constant to a threeten DayOfWeek. Since getFirstDayOfWeek returns only
        // three values, the default branch always means Monday.
        switch (getFirstDayOfWeek(context)) {
            case Calendar.SUNDAY: return DayOfWeek.SUNDAY;
            case Calendar.SATURDAY: return DayOfWeek.SATURDAY;
            default: return DayOfWeek.MONDAY;
        }
    }

    public static String getDeviceId(Context context)
    {
        String id = getStringByRes(context, R.string.prefs_key_device_id, null);

        // A missing or blank id is replaced by ANDROID_ID, or by a random UUID when that is null.
        // The replacement is saved, so later calls return the same id until the key is removed.
        if(id == null || id.trim().isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(id == null) {
                id = UUID.randomUUID().toString();
            }
            putStringByRes(context, R.string.prefs_key_device_id, id);
        }

        return id;
    }

    public static String getExportTemplate(Context context)
    {
        // When nothing is stored, the template comes from the export_format string resource, so
        // its text follows the device language.
        return getPrefs(context).getString(context.getString(R.string.prefs_key_export_template), context.getString(R.string.export_format));
    }

    public static void setExportTemplate(Context context, String template)
    {
        putString(context, context.getString(R.string.prefs_key_export_template), template);
    }

    public static boolean isStickyNotificationsEnabled(Context context) {
        return getBooleanByRes(context, R.string.prefs_key_sticky_notifications, false);
    }
    
    public static int getDetailsLines(Context context) {
        if (detailsLinesCache == null) {
            // Defaults to 2 lines. setDetailsLinesCache changes only the cached value, just as
            // setShowCheckboxesCache does.
            detailsLinesCache = getIntByRes(context, R.string.prefs_key_details_lines, 2);
        }

        return detailsLinesCache != null ? detailsLinesCache : 2;
    }

    public static void setDetailsLinesCache(int lines) {
        detailsLinesCache = lines;
    }
    
    public static DateRange getWidgetRange(Context context, int id) {
        // Reads -1 when no range is stored. The meaning of that id is left to DateRange.getById.
        return DateRange.Companion.getById(getLong(context, "widget_" + id + "_range", -1));
    }

    public static Long getWidgetUserFilter(Context context, int id) {
        Long user = getLong(context, "widget_" + id + "_user_filter", -1);

        // -1 marks no user filter and is returned as null.
        return user == -1 ? null : user;
    }

    /**
     * A widget keeps either a user filter or a date range, never both. Each branch removes the
     * other key.
     */
    public static void setWidgetFilter(Context context, int id, Long user, DateRange dateRange) {
        if(dateRange == null) {
            // putLong unboxes user, so a non-null user is needed when dateRange is null.
            putLong(context, "widget_" + id + "_user_filter", user);
            remove(context, "widget_" + id + "_range");
        } else {
            putLong(context, "widget_" + id + "_range", dateRange.getId());
            remove(context, "widget_" + id + "_user_filter");
        }
    }

    public static boolean isWidgetCompact(Context context, int id) {
        return getBoolean(context, "widget_" + id + "_is_compact", false);
    }

    public static void setWidgetCompact(Context context, int id, boolean isCompact) {
        putBoolean(context, "widget_" + id + "_is_compact", isCompact);
    }

    public static boolean isWidgetShowLogo(Context context, int id) {
        return getBoolean(context, "widget_" + id + "_show_logo", true);
    }

    public static void setWidgetShowLogo(Context context, int id, boolean showLogo) {
        putBoolean(context, "widget_" + id + "_show_logo", showLogo);
    }

    public static float getWidgetOpacity(Context context, int id) {
        // Opacity defaults to 0.8 when the widget has no stored value.
        return getFloat(context, "widget_" + id + "_opacity", 0.8f);
    }

    public static void setWidgetOpacity(Context context, int id, float opacity) {
        putFloat(context, "widget_" + id + "_opacity", opacity);
    }

    public static int getWidgetTheme(Context context, int id) {
        return getInt(context, "widget_" + id + "_theme", 0);
    }

    public static void setWidgetTheme(Context context, int id, int theme) {
        putInt(context, "widget_" + id + "_theme", theme);
    }

    public static boolean isWidgetLight(Context context, int id) {
        int theme = getWidgetTheme(context, id);

        // theme 0 follows the app theme, 1 is light
        if(theme == 0) return isLightTheme(context);

        // Any theme value other than 0 or 1 makes the widget dark.
        return theme == 1;
    }

    public static boolean isOfferHandled(Context context, int offerId)
    {
        // Offer flags are keyed by offer id and are not removed by clearAccountData.
        return getBoolean(context, "offer_handled_" + offerId, false);
    }

    public static void setOfferHandled(Context context, int offerId)
    {
        putBoolean(context, "offer_handled_" + offerId, true);
    }

    public static void resetWidgetsForUser(Context context, long userId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Only widgets of the TasksListWidget provider are checked.
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, TasksListWidget.class));

        for (int id : widgetIds) {
            AppPrefs prefs = AppPrefs.instance;
            Long user = prefs.getWidgetUserFilter(context, id);
            // user is unboxed for the comparison, and the null check keeps unfiltered widgets from
            // throwing here.
            if (user != null && user == userId) {
                // Passing a range switches the widget to the ALL range and deletes its user filter
                // key. The widget is then redrawn.
                prefs.setWidgetFilter(context, id, null, DateRange.Companion.getALL());
                AppUtils.INSTANCE.updateWidgets(context, id);
            }
        }
    }
}
