/*
 * Holds fixed app-wide values behind a singleton: backup and database file names, the evening hour
 * used by snoozes, and purchase version identifiers. The static initializer groups the version
 * identifiers into arrays, so callers can test whether an owned version is in the early, ultimate,
 * monthly plus or yearly plus group. getPlusVersions joins the two plus groups, and the nested
 * ApiHost holds the server base address.
 */
package app.core;

public final class AppConstants {
    public static final AppConstants INSTANCE = new AppConstants();
    private static final String BACKUP_FILE_NAME = "backup.data";
    /**
     * The hour of day that the Today and Tonight snoozes set.
     */
    private static int TONIGHT_HOUR = 18;
    private static final String DATABASE_NAME = "tasks.db";
    private static String ULTIMATE_EARLY_VERSION = "version_ultimate_early";
    private static String PLUS_YEAR_EARLY_VERSION = "version_plus_year_early";
    private static String PLUS_MONTH_EARLY_VERSION = "version_plus_month_early";
    private static String ULTIMATE_VERSION = "version_ultimate";
    private static String PLUS_YEAR_VERSION = "version_plus_year";
    private static String PLUS_MONTH_VERSION = "version_plus_month";
    private static String PLUS_YEAR_TRIAL_VERSION = "version_plus_year_trial";
    private static String PLUS_YEAR_OFFER_VERSION = "version_plus_year_offer";
    /**
     * Filled once by the static block below; each array lists the version strings of one group,
     * and a string may appear in two groups, as the early ones do.
     */
    private static final String[] EARLY_VERSIONS;
    private static final String[] ULTIMATE_VERSIONS;
    private static final String[] PLUS_MONTH_VERSIONS;
    private static final String[] PLUS_YEAR_ALL_VERSIONS;

    private AppConstants() {
    }

    public final String getBackupFileName() {
        return BACKUP_FILE_NAME;
    }

    public final int getTonightHour() {
        return TONIGHT_HOUR;
    }

    public final String getDatabaseName() {
        return DATABASE_NAME;
    }

    public final String getUltimateVersion() {
        return ULTIMATE_VERSION;
    }

    public final String getPlusMonthVersion() {
        return PLUS_MONTH_VERSION;
    }

    public final String getPlusYearTrialVersion() {
        return PLUS_YEAR_TRIAL_VERSION;
    }

    /**
     * Returns the shared array itself rather than a copy, so callers must not write into it; the
     * same holds for the three getters below.
     */
    public final String[] getEarlyVersions() {
        return EARLY_VERSIONS;
    }

    public final String[] getUltimateVersions() {
        return ULTIMATE_VERSIONS;
    }

    public final String[] getPlusMonthVersions() {
        return PLUS_MONTH_VERSIONS;
    }

    public final String[] getPlusYearVersions() {
        return PLUS_YEAR_ALL_VERSIONS;
    }

    /**
     * Builds a new six-element array on each call, with the two monthly versions first and then
     * the four yearly ones.
     */
    public final String[] getPlusVersions() {
        String[] monthVersions = PLUS_MONTH_VERSIONS;
        String[] yearVersions = PLUS_YEAR_ALL_VERSIONS;
        String[] plusVersions = (String[]) kotlin.collections.ArraysKt.plus(monthVersions, yearVersions);
        return plusVersions;
    }
    static {
        // Static initializers run in source order, and the version strings above are not
        // compile-time constants, so this block must stay below them or the arrays would hold
        // nulls.
        EARLY_VERSIONS = new String[]{ULTIMATE_EARLY_VERSION, PLUS_MONTH_EARLY_VERSION, PLUS_YEAR_EARLY_VERSION};
        ULTIMATE_VERSIONS = new String[]{ULTIMATE_VERSION, ULTIMATE_EARLY_VERSION};
        PLUS_MONTH_VERSIONS = new String[]{PLUS_MONTH_VERSION, PLUS_MONTH_EARLY_VERSION};
        PLUS_YEAR_ALL_VERSIONS = new String[]{PLUS_YEAR_TRIAL_VERSION, PLUS_YEAR_OFFER_VERSION, PLUS_YEAR_VERSION, PLUS_YEAR_EARLY_VERSION};
    }

    public static final class ApiHost {
        public static final ApiHost INSTANCE = new ApiHost();
        private static final String URL;

        private ApiHost() {
        }

        public final String getUrl() {
            return URL;
        }
        static {
            URL = "https://app.example";
        }
    }
}
