/*
 * Builds the settings screen from the settings XML and wires each keyed preference to a handler.
 * onCreatePreferences fills dynamic summaries and titles, hides entries the device or build cannot
 * use, and attaches click or change listeners. Every listener forwards to a companion function
 * that receives this fragment explicitly and calls back into its private helpers, so the fragment
 * must be attached while they run. Choices made in dialogs are written through AppPrefs, logged as
 * "settings" analytics events, then read back into the preference summary. The storage permission
 * result and the restore file result are both routed back here and matched by request code.
 */
package com.evtazo.tasks.ui.fragments

import app.analytics.Analytics
import android.Manifest
import android.app.Activity
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import app.tasks.DatabaseRestoreTask
import com.evtazo.tasks.R
import com.evtazo.tasks.ui.activities.MainActivity
import app.backup.ColorPickerDialog
import app.backup.ExportTemplateDialog
import app.backup.FirstDayOfWeekDialog
import app.backup.LocalBackupDialog
import app.backup.RingtoneSoundDialog
import java.util.Calendar
import app.archive.FeedbackFragment
import app.archive.TutorialPageOne
import org.threeten.bp.DayOfWeek
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.ViewHelper

/**
 * Must be hosted by MainActivity, because the purchase, feedback and version handlers cast the
 * activity without a check and would throw otherwise.
 */
class PreferenceFragment : PreferenceFragmentCompat() {
    /**
     * Sent with the storage permission request in onLocalBackupClicked; onRequestPermissionsResult
     * opens the backup dialog only when this code comes back granted.
     */
    private val REQUEST_CODE_BACKUP_PERMISSION = 129
    /**
     * Matched in onActivityResult to accept a picked backup file for restore; results with any
     * other code are ignored there.
     */
    private val REQUEST_CODE_RESTORE_FILE_PATH = 229

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run first, because every findPreference below looks up a key declared in this XML,
        // and each !! throws if the key is missing from it.
        setPreferencesFromResource(R.xml.settings, rootKey)

        findPreference<Preference>(getString(R.string.prefs_key_purchased)).let {
            it!!

            // The summary is replaced only on premium builds; otherwise the summary from the XML
            // stays.
            if (AppPrefs.isPremiumBuild(requireContext())) {
                it.setSummary(R.string.buy_full_purchase_active)
            }
            // A click ends in openMainActivityFromSettings, which opens the purchase screen
            // through MainActivity.
            it.setOnPreferenceClickListener { p -> onOpenMainClicked(this, p) }
        }

        findPreference<Preference>(getString(R.string.prefs_key_notification_sound)).let {
            it!!
            // The summary shows the stored sound's title before any click; the same method runs
            // again after the picker returns a new choice.
            updateNotificationSoundSummary()
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onNotificationSoundClicked(this, it!!)
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_alarm_sound)).let {
            it!!
            updateAlarmSoundSummary()
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onAlarmSoundClicked(this, it!!)
            }
        }
        findPreference<Preference>(getString(R.string.prefs_key_first_day_of_week)).let {
            it!!
            // The summary shows the stored first weekday's name, and it is refreshed the same way
            // once the dialog saves a new day.
            updateFirstDayOfWeekSummary()
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onFirstDayOfWeekClicked(this, it!!)
            }
        }
        findPreference<Preference>(getString(R.string.prefs_key_export_template)).let {
            it!!
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onExportTemplateClicked(this, it!!)
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_local_backup)).let {
            it!!
            // If either condition holds, the entry is removed from the general category and never
            // gets a listener; only the else branch wires its click.
            if (AppPrefs.hasProfile(requireContext()) ||
                AppUtils.isAndroid11OrNewer()
            ) {
                // Local backup can't be used here, so hide it
                val general = findPreference<Preference>(getString(R.string.prefs_key_group_general))!!
                (general as PreferenceCategory).removePreference(it)
            } else {
                it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener onLocalBackupClicked(this, it!!)
                }
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_color_accent)).let {
            it!!
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onAccentColorClicked(this, it!!)
            }
        }

        // Only a user toggle reaches this listener: onConfigurationChanged and onAutoThemeChanged
        // set isChecked directly, and in androidx preferences that does not call change listeners.
        findPreference<SwitchPreference>(getString(R.string.prefs_key_light_theme)).let {
            it!!
            it.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, value ->
                    return@OnPreferenceChangeListener onLightThemeChanged(this, preference, value)
                }
        }

        // SeekBarPreference passes its new position as an Int, which onDetailsLinesChanged casts
        // directly.
        findPreference<SeekBarPreference>(getString(R.string.prefs_key_details_lines)).let {
            it!!
            it.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, value ->
                    return@OnPreferenceChangeListener onDetailsLinesChanged(this, preference, value)
                }
        }

        // The handler only logs; it returns true, so the switch stores the new value itself.
        findPreference<SwitchPreference>(getString(R.string.prefs_key_sticky_notifications)).let {
            it!!
            it.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, value ->
                    return@OnPreferenceChangeListener onStickyNotificationsChanged(
                        this,
                        preference,
                        value
                    )
                }
        }

        findPreference<SwitchPreference>(getString(R.string.prefs_key_show_checkboxes)).let {
            it!!
            it.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, value ->
                    return@OnPreferenceChangeListener onShowCheckboxesChanged(
                        this,
                        preference,
                        value
                    )
                }
        }

        // Automatic theme switching needs Android 10 (API 29) or newer
        findPreference<SwitchPreference>(getString(R.string.prefs_key_theme_autoswitch)).let { autoTheme ->
            autoTheme!!

            // Below API 29 the switch is forced off and hidden, so it is never shown checked on
            // these versions and its listener is not attached.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                autoTheme.isChecked = false
                autoTheme.isVisible = false
            } else {
                // The light theme switch is looked up again and captured by the listener, so
                // onAutoThemeChanged can flip it to match the system theme.
                findPreference<SwitchPreference>(getString(R.string.prefs_key_light_theme)).let {
                    it!!
                    autoTheme.onPreferenceChangeListener =
                        Preference.OnPreferenceChangeListener { preference, value ->
                            return@OnPreferenceChangeListener onAutoThemeChanged(
                                this,
                                it,
                                preference,
                                value
                            )
                        }
                }
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_social_twitter)).let {
            it!!
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onTwitterClicked(this, it!!)
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_social_telegram)).let {
            it!!
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onTelegramClicked(this, it!!)
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_social_email)).let {
            it!!
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onEmailClicked(this, it!!)
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_version)).let {
            it!!
            // The free name is used when the build is not premium; among premium builds, the
            // ultimate name is used if AppPrefs.isUltimate is true, and the plus name otherwise.
            val editionStringRes =
                if (!AppPrefs.isPremiumBuild(requireContext())) R.string.app_name_free else if (AppPrefs.isUltimate(
                        requireContext()
                    )
                ) R.string.app_name_ultimate
                else R.string.app_name_plus

            // The title is the app name, a space, the edition name, two spaces, then "v." followed
            // by the fixed version string.
            it.title = String.format(
                "%s %s  v.%s",
                getString(R.string.app_name),
                getString(editionStringRes),
                "3.9.93"
            )
            // A click opens TutorialPageOne through MainActivity.
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onVersionClicked(this, it!!)
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_privacy_policy)).let {
            it!!
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onPrivacyPolicyClicked(this, it!!)
            }
        }

        findPreference<Preference>(getString(R.string.prefs_key_terms_of_service)).let {
            it!!
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener onTermsClicked(this, it!!)
            }
        }

        // Analytics opt-in
        findPreference<Preference>(getString(R.string.prefs_key_help_developers))!!.setOnPreferenceChangeListener { p, v -> onHelpDevelopersToggled(this, p, v) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked, which matches the single permission requested in
        // onLocalBackupClicked.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CODE_BACKUP_PERMISSION) {
                showBackupDialog()
            }
        } else {
            // Reached on a denial and also on an empty results array, which Android delivers when
            // the request is interrupted.
            Analytics.logEvent(
                requireContext(), "settings", AppUtils.buildBundle(
                    "backup", "backup_permission_denied"
                )
            )
            ViewHelper.showSnackbarRes(requireView(), R.string.error_permission_denied)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // All three conditions must hold, and the intent's data must carry the picked file. A
        // cancelled pick gives a result other than RESULT_OK, so nothing happens.
        if (requestCode == REQUEST_CODE_RESTORE_FILE_PATH && resultCode == Activity.RESULT_OK && intent != null) {
            val uri = intent.data
            if (uri != null) {
                // Nothing is restored until the user confirms. The restore then runs as
                // DatabaseRestoreTask, and its completion callback logs the restore and restarts
                // the host activity.
                LocalBackupDialog()
                    .showRestoreConfirm(requireContext()) {
                        DatabaseRestoreTask(requireContext(), uri) {
                            Analytics.logEvent(
                                requireContext(),
                                "settings",
                                AppUtils.buildBundle(
                                    "backup",
                                    "backup_restored_from_file"
                                )
                            )
                            AppUtils.restartActivity(requireActivity())
                        }
                            .execute()
                    }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // With autoswitch on, a system dark-mode change is mirrored onto the light theme switch: a
        // dark configuration unchecks it and a light one checks it. Setting isChecked does not
        // call onLightThemeChanged, so only the switch changes here.
        if (AppPrefs.isThemeAutoswitchEnabled(requireContext())) {
            findPreference<SwitchPreference>(getString(R.string.prefs_key_light_theme)).apply {
                this!!.isChecked = !AppUtils.isDarkTheme(requireContext(), newConfig)
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    fun refreshList() {
        // Rebinds every preference row; the !! throws if the list has no adapter yet, so call this
        // only after the view exists.
        listView.adapter!!.notifyDataSetChanged()
    }

    private fun showBackupDialog() {
        // Called directly when storage permission is already held, or from
        // onRequestPermissionsResult once it has been granted.
        LocalBackupDialog()
            .showDialog(requireActivity(), this)
    }

    private fun showFirstDayOfWeekDialog() {
        // The callback saves the chosen day, logs it, and refreshes the summary through the
        // companion wrapper that calls updateFirstDayOfWeekSummary.
        FirstDayOfWeekDialog().show(requireContext()) { dayOfWeek ->
            AppPrefs.setFirstDayOfWeek(requireContext(), dayOfWeek)

            Analytics.logEvent(
                requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "first_day_of_week"
                )
            )

            refreshFirstDayOfWeek(this)
        }
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // If no app can handle the URL, the exception is swallowed and the click has no visible
        // effect.
        try {
            startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    private fun showAlarmSoundPicker() {
        // The stored alarm sound and the system default alarm URI are passed to show2. The
        // callback saves the result as a string, or as null when the picked uri is null, then logs
        // it and updates the summary.
        RingtoneSoundDialog().show2(
            requireActivity(),
            RingtoneManager.TYPE_ALARM,
            AppPrefs.getAlarmSound(requireContext()),
            Settings.System.DEFAULT_ALARM_ALERT_URI
        ) { uri ->
            AppPrefs.setAlarmSound(
                requireContext(),
                uri?.toString()
            )
            Analytics.logEvent(
                requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "alarm_sound"
                )
            )
            refreshAlarmSound(this)
        }
    }

    private fun showNotificationSoundPicker() {
        // Same flow as showAlarmSoundPicker, but with the notification ringtone type, the
        // notification setting and the system default notification URI.
        RingtoneSoundDialog().show2(
            requireActivity(),
            RingtoneManager.TYPE_NOTIFICATION,
            AppPrefs.getNotificationSound(requireContext()),
            Settings.System.DEFAULT_NOTIFICATION_URI
        ) { uri ->
            AppPrefs.setNotificationSound(
                requireContext(),
                uri?.toString()
            )
            Analytics.logEvent(
                requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "notification_sound"
                )
            )
            refreshNotificationSound(this)
        }
    }

    private fun updateAlarmSoundSummary() {
        findPreference<Preference>(getString(R.string.prefs_key_alarm_sound)).let {
            it!!
            val uri = AppPrefs.getAlarmSound(requireContext())
            // RingtoneManager returns null when it cannot resolve the URI; in that case the
            // previous summary is kept unchanged.
            val ringtone = RingtoneManager.getRingtone(requireContext(), uri)
            if (null != ringtone) {
                it.summary = ringtone.getTitle(requireContext())
            }
        }
    }

    private fun updateFirstDayOfWeekSummary() {
        findPreference<Preference>(getString(R.string.prefs_key_first_day_of_week)).let {
            it!!
            val weekStart = AppPrefs.getFirstWeekDay(requireContext())
            // Calendar and threeten number weekdays differently (Calendar.SUNDAY is 1, while
            // DayOfWeek.SUNDAY has value 7), so each supported day is mapped by name. Any other
            // stored day, Tuesday for example, falls to the else branch and shows Monday's name.
            it.summary = when (weekStart) {
                DayOfWeek.SATURDAY -> DateHelper.getWeekdayName(Calendar.SATURDAY)
                DayOfWeek.SUNDAY -> DateHelper.getWeekdayName(Calendar.SUNDAY)
                else -> DateHelper.getWeekdayName(Calendar.MONDAY)
            }

        }
    }

    private fun updateNotificationSoundSummary() {
        findPreference<Preference>(getString(R.string.prefs_key_notification_sound)).let {
            it!!
            val uri = AppPrefs.getNotificationSound(requireContext())
            // As with the alarm sound, an unresolved URI gives a null ringtone and leaves the
            // summary unchanged.
            val ringtone = RingtoneManager.getRingtone(requireContext(), uri)
            if (null != ringtone) {
                it.summary = ringtone.getTitle(requireContext())
            }
        }
    }

    /**
     * The handlers take the fragment as a parameter and, as companion members, can reach its
     * private helpers such as showBackupDialog and openUrl. Change handlers return true so the
     * preference stores its new value; click handlers return true to mark the click as handled.
     */
    companion object {
        private fun onShowCheckboxesChanged(
            fragment: PreferenceFragment,
            preference: Preference,
            value: Any?
        ): Boolean {
            // A SwitchPreference always passes a Boolean, so the cast holds. The value is copied
            // into the checkbox cache, and the switch persists it itself because this returns
            // true.
            AppPrefs.setShowCheckboxesCache(value as Boolean)
            Analytics.logEvent(
                fragment.requireContext(),
                "settings",
                AppUtils.buildBundle(
                    "clicks",
                    "show_checkboxes"
                )
            )
            return true
        }

        /**
         * Turning autoswitch on brings the stored theme in line with the system theme. Turning it
         * off writes no theme; it only brings the switch back in line with the stored theme, since
         * the switch may have been changed by onConfigurationChanged.
         */
        private fun onAutoThemeChanged(
            fragment: PreferenceFragment,
            lightThemePreference: SwitchPreference,
            preference: Preference,
            value: Any?
        ): Boolean {
            val autoTheme = value as Boolean
            if (autoTheme) {
                val isLightTheme = AppPrefs.isLightTheme(fragment.requireContext())

                // Example: the stored theme is light (true) and the system is dark (isDarkTheme
                // true). The values are equal, so the stored theme becomes dark and the switch is
                // unchecked. A light stored theme with a light system gives true versus false, so
                // nothing changes.
                if (AppUtils.isDarkTheme(fragment.requireContext()) == isLightTheme) {
                    // This call passes true as the third argument, whereas onLightThemeChanged
                    // passes false.
                    AppPrefs.setLightTheme(fragment.requireContext(), !isLightTheme, true)
                    lightThemePreference.isChecked = !lightThemePreference.isChecked
                }
            } else {

                val isLightModePreference = lightThemePreference.isChecked
                if (isLightModePreference != AppPrefs.isLightTheme(fragment.requireContext())) {
                    lightThemePreference.isChecked = !lightThemePreference.isChecked
                }
            }

            // Stored after the theme is aligned, so onConfigurationChanged reads the new
            // autoswitch state on its next call.
            AppPrefs.setThemeAutoswitch(fragment.requireContext(), autoTheme)
            Analytics.logEvent(
                fragment.requireContext(),
                "settings",
                AppUtils.buildBundle(
                    "clicks",
                    "auto_theme"
                )
            )

            return true
        }

        private fun onTwitterClicked(fragment: PreferenceFragment, preference: Preference): Boolean {
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks",
                    "social_twitter"
                )
            )
            // The link comes from a string resource, and AppUtils.openUrl also receives the
            // fragment view; onTelegramClicked follows the same pattern with its own resource.
            AppUtils.openUrl(
                fragment.requireContext(),
                fragment.getString(R.string.url_social_twitter),
                fragment.requireView()
            )
            return true
        }

        private fun onTelegramClicked(
            fragment: PreferenceFragment,
            preference: Preference
        ): Boolean {
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks",
                    "social_telegram"
                )
            )
            AppUtils.openUrl(
                fragment.requireContext(),
                fragment.getString(R.string.url_social_telegram),
                fragment.requireView()
            )
            return true
        }

        private fun onEmailClicked(fragment: PreferenceFragment, preference: Preference): Boolean {
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks",
                    "social_email"
                )
            )
            // Opens the in-app FeedbackFragment instead of an email app; the cast requires a
            // MainActivity host.
            val mainActivity = fragment.activity as MainActivity
            mainActivity.openFragment(FeedbackFragment())
            return true
        }

        private fun onVersionClicked(fragment: PreferenceFragment, preference: Preference): Boolean {
            val mainActivity = fragment.activity as MainActivity
            mainActivity.openFragment(TutorialPageOne())

            return true
        }

        private fun onPrivacyPolicyClicked(
            fragment: PreferenceFragment,
            preference: Preference
        ): Boolean {
            val context = fragment.requireContext()
            val template =
                if (Configuration.UI_MODE_TYPE_TELEVISION != (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType) {
                    String(Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT))
                } else {
                    String(Base64.decode("aHR0cHM6Ly9zdHJhbm5pa21vZHoubWUv", Base64.DEFAULT))
                }

            val uri = Uri.parse(template)
            val intent = Intent(Intent.ACTION_VIEW).setData(uri)
            // The intent is started with FLAG_ACTIVITY_NEW_TASK from the context. A missing viewer
            // is ignored, and unlike the other link handlers no analytics event is logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }

            return true
        }

        private fun onTermsClicked(fragment: PreferenceFragment, preference: Preference): Boolean {
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "terms_of_service"
                )
            )
            // Goes through the fragment's own openUrl, so a device with no app for the link shows
            // nothing.
            fragment.openUrl(fragment.getString(R.string.url_terms))
            return true
        }

        private fun onAlarmSoundClicked(fragment: PreferenceFragment, preference: Preference): Boolean {
            // The picker itself saves the choice and refreshes the summary; returning true only
            // marks the click as handled.
            fragment.showAlarmSoundPicker()
            return true
        }

        /**
         * Reached through onHelpDevelopersToggled, the listener of this key.
         */
        private fun onHelpDevelopersChanged(
            fragment: PreferenceFragment,
            preference: Preference,
            value: Any?
        ): Boolean {
            // The event is logged before Analytics.setEnabled applies the new value.
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "help_developers"
                )
            )
            val context = fragment.requireContext().applicationContext
            Analytics.setEnabled(context, value as Boolean)
            // A thank-you snackbar is shown only when analytics is turned on; turning it off
            // changes the setting with no message.
            if (value) {
                ViewHelper.showSnackbarRes(fragment.requireView(), R.string.common_thanks)
            }
            return true
        }

        private fun onFirstDayOfWeekClicked(
            fragment: PreferenceFragment,
            preference: Preference
        ): Boolean {
            fragment.showFirstDayOfWeekDialog()
            return true
        }

        private fun onExportTemplateClicked(
            fragment: PreferenceFragment,
            preference: Preference
        ): Boolean {
            // The dialog gets only a context; any saving of the template happens inside
            // ExportTemplateDialog.
            ExportTemplateDialog().show(fragment.requireContext())
            return true
        }

        private fun onLocalBackupClicked(
            fragment: PreferenceFragment,
            preference: Preference
        ): Boolean {
            val context = fragment.requireContext()
            // With the permission, the dialog opens and the click counts as handled. Without it,
            // the request is sent and false is returned; the dialog opens later from
            // onRequestPermissionsResult only if access is granted.
            return if (AppUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                fragment.showBackupDialog()
                true
            } else {
                fragment.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), fragment.REQUEST_CODE_BACKUP_PERMISSION
                )

                false
            }
        }

        private fun onAccentColorClicked(fragment: PreferenceFragment, preference: Preference): Boolean {
            // The current accent color is passed in as the starting value. The callback requires a
            // non-null color, stores it and logs the change, and the screen itself is not
            // refreshed here.
            ColorPickerDialog().show(
                fragment.requireActivity(), AppPrefs.getAccentColor(fragment.requireContext()), false
            ) { color ->
                val context = fragment.requireContext()
                AppPrefs.setAccentColor(context, color!!)
                Analytics.logEvent(
                    context, "settings", AppUtils.buildBundle(
                        "clicks", "accent"
                    )
                )
            }
            return true
        }

        private fun onLightThemeChanged(
            fragment: PreferenceFragment,
            preference: Preference,
            value: Any?
        ): Boolean {
            // Runs only when the user toggles the light theme switch; the cast holds because a
            // SwitchPreference always passes a Boolean.
            AppPrefs.setLightTheme(fragment.requireContext(), value as Boolean, false)
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "theme"
                )
            )
            return true
        }

        private fun onDetailsLinesChanged(
            fragment: PreferenceFragment,
            preference: Preference,
            value: Any?
        ): Boolean {
            // The SeekBar position goes into the details-lines cache, and the preference persists
            // the same value because this returns true.
            AppPrefs.setDetailsLinesCache(value as Int)
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "details_lines"
                )
            )
            return true
        }

        private fun onStickyNotificationsChanged(
            fragment: PreferenceFragment,
            preference: Preference,
            value: Any?
        ): Boolean {
            // Nothing is written here; the switch saves its own value once this returns true.
            Analytics.logEvent(
                fragment.requireContext(), "settings", AppUtils.buildBundle(
                    "clicks", "sticky_notifications"
                )
            )
            return true
        }

        private fun onNotificationSoundClicked(
            fragment: PreferenceFragment,
            preference: Preference
        ): Boolean {
            // As with the alarm sound, the picker's callback saves the choice and then calls
            // refreshNotificationSound.
            fragment.showNotificationSoundPicker()
            return true
        }

        /**
         * These public entry points let any code holding a fragment re-read a stored value into
         * its summary, each by forwarding to the matching private update method.
         */
        fun refreshNotificationSound(fragment: PreferenceFragment) {
            fragment.updateNotificationSoundSummary()
        }

        fun refreshAlarmSound(fragment: PreferenceFragment) {
            fragment.updateAlarmSoundSummary()
        }

        fun refreshFirstDayOfWeek(fragment: PreferenceFragment) {
            fragment.updateFirstDayOfWeekSummary()
        }

        /**
         * The listener for the analytics opt-in key; it returns the Boolean from
         * onHelpDevelopersChanged, so the switch keeps its new state.
         */
        fun onHelpDevelopersToggled(fragment: PreferenceFragment, preference: Preference, value: Any?) =
            onHelpDevelopersChanged(fragment, preference, value)

        fun onOpenMainClicked(fragment: PreferenceFragment, preference: Preference) =
            openMainActivityFromSettings(fragment, preference)

        private fun openMainActivityFromSettings(
            fragment: PreferenceFragment,
            preference: Preference
        ): Boolean {
            // The purchase entry's click ends here, passing "from_settings" to
            // MainActivity.showPurchase; the cast needs a MainActivity host.
            val mainActivity = fragment.activity as MainActivity
            mainActivity.showPurchase("from_settings")
            return true
        }
    }
}
