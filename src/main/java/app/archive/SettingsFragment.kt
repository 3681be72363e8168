/*
 * Reacts to preference changes while the settings view exists: a light-theme switch animates the
 * fragment background, the toolbar, its icon and title, and the window's status and navigation
 * bars between dark and light colors. Both theme and accent changes then post a refresh of the
 * child preference list and re-apply the accent. The listener is registered in onViewCreated and
 * removed in onDestroyView. animateTheme resolves each start and end color once, and updateColors
 * blends them on every animation frame.
 */
package app.archive

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ViewHelper
import app.theme.AccentApplier
import com.evtazo.tasks.R
import com.evtazo.tasks.ui.fragments.PreferenceFragment

class SettingsFragment : BaseFragment() {
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Kept in a field so the same instance can be passed to both register and unregister.
     */
    private val preferenceListener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        onPreferenceChanged(prefs, key)
    }

    override fun getLayoutId(): Int = R.layout.fragment_settings

    override fun onViewCreated(view: View) {
        view.findViewById<TextView>(R.id.toolbarTitle).setText(R.string.menu_group_preferences)
        AppPrefs.getPrefs(requireContext()).registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onDestroyView() {
        // Must mirror the registration in onViewCreated, or changes made after the view is gone
        // would still reach this fragment.
        AppPrefs.getPrefs(requireContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The key can be null, which falls into else like any other unlisted key and returns before
     * the reload and accent steps.
     */
    private fun onPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (key) {
            getString(R.string.prefs_key_light_theme) -> animateTheme(prefs.getBoolean(key, false))
            getString(R.string.prefs_key_color_accent) -> {}
            else -> return
        }
        // Theme and accent changes both reload the preference list and re-apply the accent
        scheduleReload()
        AccentApplier.apply(requireContext())
    }

    private fun scheduleReload() {
        // Posting defers the refresh until after the listener returns; if the view is already
        // gone, nothing is scheduled.
        view?.post { reloadPreferenceFragment() }
    }

    /**
     * value true means light is now on, so for example the background runs from background to
     * backgroundLight and the toolbar from colorPrimary to colorPrimaryLight; false reverses each
     * pair.
     */
    private fun animateTheme(value: Boolean) {
        val evaluator = ArgbEvaluator()
        val bgStart = ContextCompat.getColor(requireContext(), if (value) R.color.background else R.color.backgroundLight)
        val bgEnd = ContextCompat.getColor(requireContext(), if (value) R.color.backgroundLight else R.color.background)
        val toolbarStart = ContextCompat.getColor(requireContext(), if (!value) R.color.colorPrimaryLight else R.color.colorPrimary)
        val toolbarEnd = ContextCompat.getColor(requireContext(), if (!value) R.color.colorPrimary else R.color.colorPrimaryLight)
        val statusStart = ContextCompat.getColor(requireContext(), if (!value) R.color.colorPrimaryDarkLight else R.color.colorPrimaryDark)
        val statusEnd = ContextCompat.getColor(requireContext(), if (!value) R.color.colorPrimaryDark else R.color.colorPrimaryDarkLight)
        // Only the light side of the navigation bar depends on the platform check, using black
        // before Oreo.
        val lightNavColor = if (AppUtils.isAndroidOreoOrNewer()) R.color.colorPrimaryLight else R.color.black
        val navStart = ContextCompat.getColor(requireContext(), if (!value) lightNavColor else R.color.colorPrimary)
        val navEnd = ContextCompat.getColor(requireContext(), if (!value) R.color.colorPrimary else lightNavColor)
        val textStart = ContextCompat.getColor(requireContext(), if (value) R.color.text_light else R.color.text_dark)
        val textEnd = ContextCompat.getColor(requireContext(), if (value) R.color.text_dark else R.color.text_light)
        val iconStart = ContextCompat.getColor(requireContext(), if (value) R.color.white else R.color.dark_icons)
        val iconEnd = ContextCompat.getColor(requireContext(), if (value) R.color.dark_icons else R.color.white)

        // No view property is changed here; the animator serves as a 300 ms timer whose update
        // listener drives the blending.
        view!!.animate()
            .setDuration(300)
            .setUpdateListener { animation ->
                updateColors(
                    evaluator,
                    bgStart, bgEnd, navStart, navEnd,
                    statusStart, statusEnd, toolbarStart, toolbarEnd,
                    iconStart, iconEnd, textStart, textEnd, animation
                )
            }
            .start()
    }

    private fun updateColors(
        evaluator: ArgbEvaluator,
        bgStart: Int,
        bgEnd: Int,
        navStart: Int,
        navEnd: Int,
        statusStart: Int,
        statusEnd: Int,
        toolbarStart: Int,
        toolbarEnd: Int,
        iconStart: Int,
        iconEnd: Int,
        textStart: Int,
        textEnd: Int,
        animation: ValueAnimator
    ) {
        view?.let {
            // animatedFraction runs from 0 to 1, so the first frame shows the start color and the
            // last frame the end color.
            val backgroundColor = evaluator.evaluate(animation.animatedFraction, bgStart, bgEnd) as Int
            it.setBackgroundColor(backgroundColor)
        }
        view?.let {
            // A missing toolbar skips the toolbar, icon and title tints, but the window bars below
            // still change.
            it.findViewById<Toolbar>(R.id.toolbar)?.let { toolbarView ->
                val toolbarColor = evaluator.evaluate(animation.animatedFraction, toolbarStart, toolbarEnd) as Int
                toolbarView.setBackgroundColor(toolbarColor)
                ViewHelper.tintDrawable(
                    toolbarView.navigationIcon,
                    evaluator.evaluate(animation.animatedFraction, iconStart, iconEnd) as Int
                )
                toolbarView.findViewById<TextView>(R.id.toolbarTitle)
                    .setTextColor(evaluator.evaluate(animation.animatedFraction, textStart, textEnd) as Int)
            }
        }
        // Both bars are set on every frame, and these lines require the fragment to still be
        // attached to an activity.
        activity!!.window!!.navigationBarColor = evaluator.evaluate(animation.animatedFraction, navStart, navEnd) as Int
        activity!!.window!!.statusBarColor = evaluator.evaluate(animation.animatedFraction, statusStart, statusEnd) as Int
    }

    private fun reloadPreferenceFragment() {
        // The cast assumes a PreferenceFragment is hosted under this id in the child manager.
        val prefFragment = childFragmentManager.findFragmentById(R.id.settings_preferences_fragment) as PreferenceFragment
        prefFragment.refreshList()
    }
}
