/*
 * Supplies the names under which values are put into and read from Android intent extras. Each key
 * is a fixed string made of one shared dotted prefix, "param_" and a short name, and each getter
 * returns one of them. Sender and receiver must use the same getter so the names match. Changing a
 * value means extras written under the old name are no longer found.
 */
package app.core;

public final class IntentKeys {
    public static final IntentKeys INSTANCE = new IntentKeys();
    /**
     * Two constants must never share a value, or one extra would overwrite the other in the same
     * intent.
     */
    private static final String TASKS_IDS_PARAM = "com.evtazo.tasks.param_tasks_ids";
    private static final String REMINDERS_IDS_PARAM = "com.evtazo.tasks.param_reminders_ids";
    private static final String TASK_ID_PARAM = "com.evtazo.tasks.param_task_id";
    private static final String REMINDER_ID_PARAM = "com.evtazo.tasks.param_reminder_id";
    private static final String SCHEDULE_TIME_PARAM = "com.evtazo.tasks.param_schedule_time";
    private static final String EDIT_MODE_PARAM = "com.evtazo.tasks.param_edit_mode";
    private static final String SELECT_DATE_RANGE_PARAM = "com.evtazo.tasks.param_select_date_range";
    private static final String ENTITY_PARAM = "com.evtazo.tasks.param_entity";
    private static final String UPDATE_WIDGET_PARAM = "com.evtazo.tasks.param_update_widget";
    private static final String WIDGET_ID_PARAM = "com.evtazo.tasks.param_widget_id";
    private static final String DATE_STRING_PARAM = "com.evtazo.tasks.param_date_string";
    private static final String UNCOMPLETE_TASK_PARAM = "com.evtazo.tasks.param_uncomplete_task";
    private static final String DATE_TIME_PICKER_MODE_PARAM = "com.evtazo.tasks.param_date_time_picker_mode";
    private static final String USER_FILTER_PARAM = "com.evtazo.tasks.param_user_filter";
    private static final String SHOW_NO_TAGS_PARAM = "com.evtazo.tasks.param_show_no_tags";
    private static final String ADD_USER_FILTER_PARAM = "com.evtazo.tasks.param_add_user_filter";
    private static final String START_PURCHASE_PARAM = "com.evtazo.tasks.param_start_purchase";
    private static final String USER_LOGGED_OUT_PARAM = "com.evtazo.tasks.param_user_logged_out";
    private static final String SYNC_LIMIT_DEVICES_PARAM = "com.evtazo.tasks.param_sync_limit_devices";
    private static final String PAYWALL_FROM_PARAM = "com.evtazo.tasks.param_paywall_from";

    private IntentKeys() {
    }

    /**
     * The getters are static, so they are called on the class, and INSTANCE is not needed to reach
     * them.
     */
    public static String getTaskIdKey() {
        return TASK_ID_PARAM;
    }

    public static String getRemindersIdsKey() {
        return REMINDERS_IDS_PARAM;
    }

    public static String getReminderIdKey() {
        return REMINDER_ID_PARAM;
    }

    public static String getSchedulTimeKey() {
        return SCHEDULE_TIME_PARAM;
    }

    public static String getEditModeKey() {
        return EDIT_MODE_PARAM;
    }

    public static String getSelectDateRangeKey() {
        return SELECT_DATE_RANGE_PARAM;
    }

    public static String getWidgetIdKey() {
        return WIDGET_ID_PARAM;
    }

    public static String getDateStringKey() {
        return DATE_STRING_PARAM;
    }

    public static String getUncompleteTaskKey() {
        return UNCOMPLETE_TASK_PARAM;
    }

    public static String getDateTimePickerModeKey() {
        return DATE_TIME_PICKER_MODE_PARAM;
    }

    public static String getUserFilterKey() {
        return USER_FILTER_PARAM;
    }

    public static String getShowNoTagsKey() {
        return SHOW_NO_TAGS_PARAM;
    }

    public static String getAddUserFilterKey() {
        return ADD_USER_FILTER_PARAM;
    }

    public static String getStartPurchaseKey() {
        return START_PURCHASE_PARAM;
    }

    public static String getUserLoggedOutKey() {
        return USER_LOGGED_OUT_PARAM;
    }

    public static String getSyncLimitDevicesKey() {
        return SYNC_LIMIT_DEVICES_PARAM;
    }

    public static String getPaywallFromKey() {
        return PAYWALL_FROM_PARAM;
    }
}
