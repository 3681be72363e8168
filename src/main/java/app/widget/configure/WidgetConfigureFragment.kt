/*
 * Configures one home-screen widget instance and shows a live preview of it. initFromArguments
 * reads the widget id, loads the saved per-widget settings, starts loading tasks, draws the
 * preview and then wires the controls, while onViewCreated only tints them. Each control writes
 * its field and calls updatePreview, which restyles the preview and rebuilds the task rows only
 * when compact mode or the light/dark choice changed. Tasks arrive in the shared tasks list
 * through LiveData observers, and the counters taskLoadId and rowBuildId let stale loads and row
 * builds be dropped. Apply saves the settings, returns RESULT_OK with the widget id and finishes
 * the activity.
 */
package app.widget.configure

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.slider.Slider
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.widget.TasksListWidgetService
import app.archive.BaseFragment
import app.core.AppLogger
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ViewHelper
import app.filter2.FilterForm
import livedata.LiveDataObserver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WidgetConfigureFragment : BaseFragment() {

    /**
     * Set in initFromArguments and used as the key for every per-widget AppPrefs read and write.
     */
    private var appWidgetId: Int = 0

    /**
     * Kept in the 0..1 range; the slider shows it scaled by 100, so 0.8 appears as 80.
     */
    private var opacity: Float = 0.8f

    private var showLogo: Boolean = true

    private var isCompact: Boolean = false

    // 0 = follow the app theme, 1 = light, 2 = dark
    private var themeMode: Int = 0

    /**
     * dateRange and userFilter only feed the range label in the preview, and dateRange wins when
     * both are set.
     */
    private var dateRange: DateRange? = null

    private var userFilter: UserFilter? = null
    /**
     * Replaced wholesale by each current task load; its emptiness decides whether the logo
     * background shows.
     */
    private val tasks: MutableList<Task> = mutableListOf()
    /**
     * Generation counters: each new load or row build increments its counter, and callbacks
     * compare the value they captured so work from an older generation is ignored.
     */
    private var taskLoadId = 0
    private var rowBuildId = 0

    /**
     * The compact flag and the isLight value the current rows were built with; null forces the
     * next updatePreview to rebuild the rows.
     */
    private var lastCompact: Boolean? = null
    private var lastDarkTheme: Boolean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_widget_configure
    }

    /**
     * Permission needed to read the wallpaper: READ_MEDIA_IMAGES on Android 13 and newer,
     * READ_EXTERNAL_STORAGE before that.
     */
    private fun getImagePermission(): String =
        if (AppUtils.isAndroid13OrNewer())
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Any themeMode other than 1 or 2 gets the app-theme label, matching isLightTheme, which
     * treats 0 as the app theme.
     */
    private fun getThemeLabelRes(): Int = when (themeMode) {
        1 -> R.string.menu_preferences_light
        2 -> R.string.widget_configure_dark_theme
        else -> R.string.widget_configure_app_theme
    }

    private fun hasStoragePermission(context: Context): Boolean {
        return AppUtils.hasPermission(context, getImagePermission())
    }

    /**
     * The four display settings are read synchronously. userFilter is filled later by the observer
     * and does not redraw anything itself, so its name shows on the next updatePreview.
     */
    private fun loadSettings(context: Context, appWidgetId: Int) {
        opacity = AppPrefs.getWidgetOpacity(context, appWidgetId)
        showLogo = AppPrefs.isWidgetShowLogo(context, appWidgetId)
        isCompact = AppPrefs.isWidgetCompact(context, appWidgetId)
        themeMode = AppPrefs.getWidgetTheme(context, appWidgetId)

        dateRange = AppPrefs.getWidgetRange(context, this.appWidgetId)
        val filterId = AppPrefs.getWidgetUserFilter(context, this.appWidgetId)
        LiveDataObserver.observe(AppDatabase.getInstance().userFilterDao.findLiveById(filterId)) {
            this.userFilter = it
        }
    }

    private fun setupViews(context: Context, appWidgetId: Int) {
        // The slider works in percent: a value of 65 becomes opacity 0.65, and the preview redraws
        // on every change.
        var slOpacity = requireView().findViewById<Slider>(R.id.slOpacity)
        slOpacity.value = opacity * 100
        slOpacity.addOnChangeListener { _, value, _ ->
            opacity = value / 100
            updatePreview(context)
        }

        val cbShowIcon = requireView().findViewById<CheckBox>(R.id.widget_configure_show_logo)
        cbShowIcon.isChecked = showLogo
        cbShowIcon.setOnCheckedChangeListener { _, checked ->
            showLogo = checked
            updatePreview(context)
        }

        val cbCompact = requireView().findViewById<CheckBox>(R.id.widget_configure_is_compact)
        cbCompact.isChecked = isCompact
        cbCompact.setOnCheckedChangeListener { _, checked ->
            isCompact = checked
            updatePreview(context)
        }

        requireView().findViewById<TextView>(R.id.widget_configure_theme_sub).setText(getThemeLabelRes())
        // Each tap advances themeMode and refreshes the label before redrawing, so label and
        // preview never disagree.
        requireView().findViewById<LinearLayout>(R.id.llThemeRow).setOnClickListener {
            // cycles app theme -> light -> dark -> app theme
            themeMode = when (themeMode) {
                0 -> 1
                1 -> 2
                else -> 0
            }
            requireView().findViewById<TextView>(R.id.widget_configure_theme_sub).setText(getThemeLabelRes())
            updatePreview(context)
        }

        // The wallpaper menu item is added only when permission is missing and the device is below
        // Android 13, so newer devices never get the request action. Request code 130 is matched
        // in onRequestPermissionsResult.
        if (!hasStoragePermission(context)
            && !AppUtils.isAndroid13OrNewer()
        ) {
            val toolbarBackground = requireView().findViewById<Toolbar>(R.id.toolbarBackground)
            toolbarBackground.inflateMenu(R.menu.widget_configure)
            ViewHelper.tintDrawable(
                toolbarBackground.menu.findItem(R.id.widget_configure_show_wallpaper).icon,
                if (AppPrefs.isLightTheme(context)) Color.BLACK else Color.WHITE
            )
            toolbarBackground.setOnMenuItemClickListener {
                if (it.itemId == R.id.widget_configure_show_wallpaper) {
                    requestPermissions(arrayOf(getImagePermission()), 130)
                    return@setOnMenuItemClickListener true
                }
                return@setOnMenuItemClickListener false
            }
        }

        // Settings are saved and the activity finished before updateWidgets refreshes the same
        // widget id.
        requireView().findViewById<Button>(R.id.widget_configure_apply).setOnClickListener {
            saveConfigAndFinish(context, appWidgetId)
            AppUtils.updateWidgets(context, appWidgetId)
        }
    }

    /**
     * When a user filter is saved, its criteria are copied into the form and the tasks are
     * reloaded on every filter emission. Otherwise only the saved date range is applied. Each
     * reload goes through loadTasks, so earlier observers stop applying their results.
     */
    private fun loadFilterAndTasks(context: Context) {
        val filter = FilterForm()
        filter.criteria.listId2 = 5
        val widgetUserFilter = AppPrefs.getWidgetUserFilter(context, this.appWidgetId)
        if (widgetUserFilter != null) {
            LiveDataObserver.observe(
                AppDatabase.getInstance().userFilterDao.findLiveById(
                    widgetUserFilter
                )
            ) {
                filter.copyFrom(it)
                loadTasks(filter, context)
            }
        } else {
            filter.criteria.dateRange = AppPrefs.getWidgetRange(context, this.appWidgetId)
            loadTasks(filter, context)
        }
    }

    private fun loadTasks(
        filter: FilterForm,
        context: Context
    ) {
        // loadId captures this load's generation; an observer from an earlier load still emitting
        // is ignored once a newer load starts, and nothing is touched after the view is gone.
        val loadId = ++taskLoadId
        LiveDataObserver.observe(
            AppDatabase.getInstance().taskDao.observeTasksByFilter(
                filter
            )
        ) {
            if (loadId != taskLoadId || view == null) return@observe
            tasks.clear()
            tasks.addAll(it)
            // Clearing lastCompact makes updatePreview rebuild the rows for the new list even when
            // mode and theme are unchanged.
            lastCompact = null
            updatePreview(context)
        }
    }

    /**
     * Mode 0 defers to the app's own theme preference, mode 1 is light, and mode 2 or any other
     * value is dark.
     */
    private fun isLightTheme(context: Context) =
        if (themeMode == 0) AppPrefs.isLightTheme(context)
        else themeMode == 1

    /**
     * Completed tasks get the checked box tinted with the icon colour, open tasks an empty box
     * matching the theme. Rows are appended to llTasks in call order, which runs on the UI thread
     * via post.
     */
    private fun addTaskView(task: Task, it: View, context: Context) {
        if (task.completed) {
            it.findViewById<ImageView>(R.id.widget_task_checkbox)
                .setImageResource(R.drawable.background_checkbox_checked)
            it.findViewById<ImageView>(R.id.widget_task_checkbox)
                .setColorFilter(ViewHelper.resolveIconColor(context))
        } else {
            it.findViewById<ImageView>(R.id.widget_task_checkbox).setImageResource(
                if (isLightTheme(context)) R.drawable.background_checkbox_light else R.drawable.background_checkbox
            )
        }
        it.findViewById<ImageView>(R.id.widget_task_description).setImageResource(
            if (isLightTheme(context)) R.drawable.icon_description_widget_light else R.drawable.icon_description_widget
        )
        requireView().findViewById<View>(R.id.vTask)
            .findViewById<LinearLayout>(R.id.llTasks).findViewById<LinearLayout>(R.id.llTasks)
            .addView(it)
    }

    /**
     * Shows the wallpaper when permission allows, restyles every preview element for the chosen
     * theme and opacity, then rebuilds the task rows only if needed.
     */
    private fun updatePreview(context: Context) {
        if (hasStoragePermission(context)) {
            // A failure reading the wallpaper is logged and the rest of the preview is still
            // drawn.
            try {
                val wallpaperManager = WallpaperManager.getInstance(requireContext())
                val wallpaper = wallpaperManager.drawable
                requireView().findViewById<ImageView>(R.id.ivWallpaper).setImageDrawable(wallpaper)
            } catch (ex: Exception) {
                AppLogger.logError(ex)
            }
        }

        val isLight = isLightTheme(context)

        val vTask = requireView().findViewById<View>(R.id.vTask)
        vTask.findViewById<ImageView>(R.id.ivBackground).setImageResource(
            if (isLight) R.drawable.background_widget_light else R.drawable.background_widget
        )
        vTask.findViewById<ImageView>(R.id.ivLogo).setImageResource(
            if (isLight) R.drawable.logo_dark_shadow else R.drawable.logo_light_shadow
        )
        vTask.findViewById<ImageView>(R.id.ivSettings).setImageResource(
            if (isLight) R.drawable.icon_settings_light else R.drawable.icon_settings
        )
        vTask.findViewById<ImageView>(R.id.ivLogoBackground).setImageResource(
            if (isLight) R.drawable.logo_light_shadow else R.drawable.logo_dark_shadow
        )
        vTask.findViewById<ImageView>(R.id.ivAdd).setImageResource(
            if (isLight) R.drawable.icon_add_round_light else R.drawable.icon_add_round
        )
        ViewHelper.tintImage(
            vTask.findViewById(R.id.ivAdd),
            ContextCompat.getColor(context, if (isLight) R.color.dark_icons else R.color.white)
        )
        val tvRange = vTask.findViewById<TextView>(R.id.tvRange)
        tvRange.setTextColor(ContextCompat.getColor(context, if (isLight) R.color.text_dark else R.color.text_light))
        // If neither dateRange nor userFilter is set, the label keeps whatever text it already
        // had.
        if (dateRange != null) {
            tvRange.setText(dateRange!!.getName(context))
        } else if (userFilter != null) {
            tvRange.setText(userFilter!!.name)
        }
        tvRange.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (isLight) R.drawable.icon_arrow_down_light else R.drawable.icon_arrow_down,
            0
        )

        vTask.findViewById<ImageView>(R.id.ivBackground).alpha = opacity
        vTask.findViewById<ImageView>(R.id.ivLogo).visibility =
            if (showLogo) View.VISIBLE else View.GONE
        // The logo background shows only while the task list is empty.
        vTask.findViewById<ImageView>(R.id.ivLogoBackground).visibility =
            if (tasks.isEmpty()) View.VISIBLE else View.GONE

        // the task rows only need rebuilding when the compact mode or the theme changed
        if (isCompact == lastCompact && isLight == lastDarkTheme) return

        lastCompact = isCompact
        lastDarkTheme = isLight

        // Rows are cleared at once and rebuilt in the background. For example, toggling compact
        // twice quickly sets rowBuildId to 1 then 2, so rows posted by build 1 are dropped and
        // only build 2's rows are added.
        vTask.findViewById<LinearLayout>(R.id.llTasks).removeAllViews()
        val buildId = ++rowBuildId
        // A snapshot, so later clear or addAll calls on tasks do not change the list being
        // iterated in the background.
        val rows = tasks.toList()
        val llTasks = vTask.findViewById<LinearLayout>(R.id.llTasks)
        GlobalScope.launch {
            // Each task's RemoteViews row is inflated into a real View here, and posting to
            // llTasks adds the rows on the UI thread in task order.
            val serviceFactory = TasksListWidgetService.WidgetViewsFactory(context, null)
            for (task in rows) {
                val taskView =
                    serviceFactory.buildItemView(task, false, isCompact, isLight).apply(context, null)
                llTasks.post { if (buildId == rowBuildId && view != null) addTaskView(task, taskView, context) }
            }
        }
    }

    /**
     * Only opacity, logo, compact and theme are written here; range and filter keep their stored
     * values. The widget is given the widget_add_task layout, and RESULT_OK with
     * EXTRA_APPWIDGET_ID tells the widget host that configuration succeeded.
     */
    private fun saveConfigAndFinish(context: Context, appWidgetId: Int) {
        AppPrefs.setWidgetOpacity(context, appWidgetId, opacity)
        AppPrefs.setWidgetShowLogo(context, appWidgetId, showLogo)
        AppPrefs.setWidgetCompact(context, appWidgetId, isCompact)
        AppPrefs.setWidgetTheme(context, appWidgetId, themeMode)

        val widgetView = RemoteViews(context.packageName, R.layout.widget_add_task)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(appWidgetId, widgetView)

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        requireActivity().setResult(Activity.RESULT_OK, resultValue)
        requireActivity().finish()
    }

    /**
     * A granted result for code 130 removes the wallpaper menu and redraws so the wallpaper
     * appears. Any denial shows a snackbar whatever the request code, and a grant for any other
     * code does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            if (requestCode == 130) {
                requireView().findViewById<Toolbar>(R.id.toolbarBackground).menu.clear()
                val context = requireContext()
                updatePreview(context)
                return
            }
        } else ViewHelper.showSnackbarRes(requireView(), R.string.error_permission_denied)
    }

    /**
     * Only tints the controls with the theme colour; no state is read or set here.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        val context = requireContext()
        val themeColor = ViewHelper.themedColor(context)

        view.findViewById<Button>(R.id.widget_configure_apply).apply {
            backgroundTintList = ColorStateList.valueOf(themeColor)
            ViewHelper.applyTextTint(this, themeColor)
        }

        val cbShowIcon = view.findViewById<CheckBox>(R.id.widget_configure_show_logo)
        ViewHelper.tintCheckBox(cbShowIcon)

        val cbCompact = view.findViewById<CheckBox>(R.id.widget_configure_is_compact)
        ViewHelper.tintCheckBox(cbCompact)

        ViewHelper.applyTextColor(view.findViewById(R.id.widget_configure_opacity_title))
        ViewHelper.applyTextColor(view.findViewById(R.id.widget_configure_theme))
        ViewHelper.applyTextColor(view.findViewById(R.id.widget_configure_theme_sub), muted = true)

        view.findViewById<Slider>(R.id.slOpacity).apply {
            thumbTintList = ColorStateList.valueOf(themeColor)
            trackActiveTintList = ColorStateList.valueOf(themeColor)
            tickActiveTintList = ColorStateList.valueOf(themeColor)
        }
    }

    override fun initFromArguments(view: View) {
        // Throws if the fragment has no arguments; if the key is missing, getInt yields 0.
        appWidgetId = arguments?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)!!

        val context = requireContext()
        loadSettings(context, appWidgetId)
        loadFilterAndTasks(context)
        // The preview is drawn at once from saved settings before tasks arrive. setupViews runs
        // after loadSettings so the controls start at the saved values.
        updatePreview(context)

        setupViews(context, appWidgetId)
    }
}
