/*
 * Shows a bottom-sheet menu whose rows open screens in MainActivity, toggle completed tasks,
 * change task grouping, refresh the list or start a purchase. onCreateView inflates the layout.
 * onViewCreated then fills the account row through setupLoginItem, wires each row's click handler,
 * hides or relabels the purchase row, and calls applyTheme last to tint icons, text and the sheet
 * background. Filter state is read and written through a FilterViewModel scoped to the hosting
 * activity, so changes reach other screens of that activity. Most handlers dismiss the sheet
 * before acting.
 */
package app.ui.sheets

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.analytics.Analytics
import app.archive.ArchiveFragment
import app.archive.AuthFragment
import app.archive.FeedbackFragment
import app.archive.HelpFragment
import app.archive.ProfileFragment
import app.archive.SettingsFragment
import app.backup.GroupByDialog
import app.core.AppConstants
import app.core.AppPrefs
import app.core.AppUtils
import app.core.StringRange
import app.core.ColorUtils
import app.core.DateHelper
import app.core.ViewHelper
import app.filter.FilterViewModel
import sync.SyncService
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.enums.GroupBy
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MenuBottomSheet : BaseBottomSheet() {

    /**
     * Lazy, so requireActivity runs on first use, after the fragment is attached. The
     * activity-scoped provider returns the same FilterViewModel instance that other fragments of
     * this activity get.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[FilterViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
        = inflater.inflate(R.layout.bottomsheet_menu, container, false)

    /**
     * Chooses between two row states based on AppPrefs.hasProfile. With a profile, the row shows
     * the name, the status icon and the sync summary, and opens ProfileFragment. Without one, the
     * row shows the login label, hides the extras and opens AuthFragment.
     */
    private fun setupLoginItem(view: View) {
        if (AppPrefs.hasProfile(requireContext())) {
            // The !! relies on hasProfile returning true only when getProfile yields a profile.
            val profile = AppPrefs.getProfile(requireContext())!!
            view.findViewById<TextView>(R.id.menu_login_title).text = profile.name
            view.findViewById<ImageView>(R.id.menu_login_status).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.menu_login_summary).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.menu_login_summary).text = getSyncText()
            view.findViewById<ConstraintLayout>(R.id.menu_login).isClickable = false
            view.findViewById<ConstraintLayout>(R.id.menu_login).setOnClickListener {
                dismiss()
                (activity as MainActivity).openFragment(ProfileFragment())
            }
        } else {
            view.findViewById<TextView>(R.id.menu_login_title).setText(R.string.menu_login)
            view.findViewById<ImageView>(R.id.menu_login_status).visibility = View.GONE
            view.findViewById<TextView>(R.id.menu_login_summary).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.menu_login).setOnClickListener {
                dismiss()
                // When the host is not a MainActivity, the tap only dismisses the sheet.
                if (activity is MainActivity) {
                    (activity as MainActivity).openFragment(AuthFragment())
                }
            }
        }
    }

    /**
     * Runs after the rows' text and visibility are set. It recolours icons, labels, section
     * headers, the sheet background and the navigation bar to match the current light or dark
     * setting.
     */
    private fun applyTheme(view: View) {
        val iconColor = ViewHelper.tintIconColor(requireContext())
        ViewHelper.tintImage(view.findViewById(R.id.menu_login_status), iconColor)
        ViewHelper.tintImage(view.findViewById(R.id.menu_login_icon), iconColor)
        val loginSummary = view.findViewById<TextView>(R.id.menu_login_summary)
        ViewHelper.applyTextColor(loginSummary, true)

        arrayOf(
                R.id.menu_login_title,
                R.id.menu_feedback,
                R.id.menu_show_completed,
                R.id.menu_show_groups_title,
                R.id.menu_refresh,
                R.id.menu_archive,
                R.id.menu_settings,
                R.id.menu_help
        ).forEach { id ->
            val view1 = view.findViewById<TextView>(id)
            // Index 0 of compoundDrawablesRelative is the start-side drawable, so only each row's
            // leading icon is tinted.
            ViewHelper.tintDrawable(view1.compoundDrawablesRelative[0], iconColor)
        }
        arrayOf(
                R.id.menu_login_title,
                R.id.menu_feedback,
                R.id.menu_show_completed,
                R.id.menu_show_groups_title,
                R.id.menu_refresh,
                R.id.menu_archive,
                R.id.menu_settings,
                R.id.menu_help
        ).forEach { id ->
            ViewHelper.applyTextColor(view.findViewById<TextView>(id))
        }
        // The section headers take the plain themed colour rather than going through
        // applyTextColor like the rows do.
        val textColor = ViewHelper.themedColor(requireContext())
        view.findViewById<TextView>(R.id.menu_view_title).setTextColor(textColor)
        view.findViewById<TextView>(R.id.menu_other).setTextColor(textColor)
        view.findViewById<TextView>(R.id.menu_buy_title).setTextColor(textColor)

        // Uses the same true flag as the login summary, so both summary lines are styled alike.
        ViewHelper.applyTextColor(view.findViewById<TextView>(R.id.menu_show_groups_summary), true)
        val bgColor = ContextCompat.getColor(requireContext(), if (AppPrefs.isLightTheme(requireContext())) {
            com.evtazo.tasks.R.color.backgroundLight
        } else {
            com.evtazo.tasks.R.color.background
        })
        (view.parent as? View)?.background?.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP)

        dialog?.window?.setNavigationBarColor(ColorUtils.backgroundColor(requireContext(), AppPrefs.isLightTheme(requireContext())))
    }

    /**
     * When SyncService reports a connection, returns the online text. Otherwise returns "<last
     * sync label>: <relative time>", using the "never" string when no local sync time is stored.
     */
    private fun getSyncText(): String {
        if (SyncService.isConnected()) {
            return getString(R.string.auth_last_sync_online)
        }
        val diff = AppPrefs.getLastSyncLocal(requireContext())
        val diffString = if (diff == null) {
            getString(R.string.repeat_end_never)
        } else {
            DateHelper.formatRelativeDate(requireContext(), diff)
        }
        return String.format("%s: %s", getString(R.string.auth_last_sync), diffString)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupLoginItem(view)
        view.findViewById<LinearLayout>(R.id.menu_buy).setOnClickListener {
            dismiss()
            (activity as MainActivity).showPurchase("from_menu")
        }

        view.findViewById<TextView>(R.id.menu_show_completed).setOnClickListener {
            dismiss()
            // The fragment's completed flag is set to false before the view model toggles its own
            // state.
            Analytics.logEvent(requireContext(), "settings", AppUtils.buildBundle("clicks", "show_completed"))
            (activity as? MainActivity)?.mainFragment?.setShowCompleted(false)
            viewModel.toggleCompleted()
        }

        // The grouping name is read once, when the view is created, and is not refreshed while the
        // sheet stays open.
        view.findViewById<TextView>(R.id.menu_show_groups_summary).text = viewModel.getGroupBy().getName(requireContext())
        view.findViewById<LinearLayout>(R.id.menu_show_groups).setOnClickListener {
            GroupByDialog().show(requireActivity()) {
                // The event value comes from the enum's lowercased toString, e.g. GroupBy.DEFAULT
                // logs "group_by_default".
                Analytics.logEvent(requireContext(), "settings", AppUtils.buildBundle("clicks", "group_by_${it.toString().lowercase()}"))
                if (it == GroupBy.DEFAULT) {
                    // the default grouping needs the per-task grouping cleared first
                    GlobalScope.launch {
                        AppDatabase.getInstance().getTaskDao().resetRanks()
                        viewModel.setGroupBy(GroupBy.DEFAULT)
                        dismiss()
                    }
                } else {
                    // Non-default groupings need no database work and apply right away.
                    viewModel.setGroupBy(it)
                    dismiss()
                }
            }
        }
        view.findViewById<TextView>(R.id.menu_refresh).setOnClickListener {
            dismiss()

            (activity as? MainActivity)?.mainFragment?.refresh()
        }

        view.findViewById<TextView>(R.id.menu_archive).setOnClickListener {
            dismiss()
            (activity as MainActivity).openFragment(ArchiveFragment())
        }
        view.findViewById<TextView>(R.id.menu_settings).setOnClickListener {
            dismiss()
            (activity as MainActivity).openFragment(SettingsFragment())
        }
        view.findViewById<TextView>(R.id.menu_feedback).setOnClickListener {
            dismiss()
            (activity as MainActivity).openFragment(FeedbackFragment())
        }
        view.findViewById<TextView>(R.id.menu_help).setOnClickListener {
            dismiss()
            (activity as MainActivity).openFragment(HelpFragment())
        }
        // Premium builds hide the purchase row entirely. Otherwise, when StringRange.isSkuBlank
        // reports the trial SKU details blank, the row keeps showing but its title switches to the
        // trial wording.
        if (AppPrefs.isPremiumBuild(requireContext())) {
            view.findViewById<LinearLayout>(R.id.menu_buy).visibility = View.GONE
        } else if (StringRange.isSkuBlank((activity as MainActivity).getSkuDetails(AppConstants.INSTANCE.plusYearTrialVersion))) {
            view.findViewById<TextView>(R.id.menu_buy_title).setText(R.string.buy_full_trial)
        }
        // Called last so tinting covers the text and visibility that the steps above have set.
        applyTheme(view)
    }
}
