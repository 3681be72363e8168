package app.base;

import android.app.Application;
import android.content.Context;

import app.core.AppConstants;
import app.core.AppPrefs;
import app.core.AppUtils;
import app.remoteconfig.RemoteConfigHelper;

import com.evtazo.tasks.logic.db.AppDatabase;
import com.google.firebase.FirebaseApp;

/**
 * Opens the database, creates the notification channels and applies the theme defaults before any
 * screen, receiver or widget runs.
 */
public class TasksApplication extends Application implements androidx.work.Configuration.Provider {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /** WorkManager (SyncWorker) starts on first use with this; no library manifest merges its start-up provider here. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Push (SyncService.fetchPushToken) needs Firebase; FirebaseInitProvider does this where providers start.
        FirebaseApp.initializeApp(this);
        // A process starts with no database; a database left open belongs to an earlier Application (tests).
        if (AppDatabase.getInstance() != null) AppDatabase.getInstance().closeDatabase();
        AppDatabase.Companion.initialize(this, AppConstants.INSTANCE.getDatabaseName());
        RemoteConfigHelper.instance.loadRemoteConfig();
        AppUtils.INSTANCE.setupNotificationChannels(this);
        // initThemeDefaults tells a fresh install by the missing first-launch date, so it runs first.
        AppPrefs.initThemeDefaults(this);
        if (AppPrefs.isFirstLaunchUnset(this)) {
            AppPrefs.setFirstLaunchNow(this);
        }
    }
}
