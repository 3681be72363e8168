/*
 * Lets the user choose what one home screen widget shows: either a saved user filter or one of a
 * fixed set of date ranges. Both choices share one RecyclerView, and selecting a tab swaps in a
 * freshly built adapter for that list. Any pick goes through saveRangeSelection, which stores the
 * choice for the widget id, refreshes that widget and dismisses the sheet, after which
 * dismissCallback runs. The first filter load is cached so returning to the filter tab reuses it
 * without observing the database again.
 */
package app.ui.sheets

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.Analytics
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ColorUtils
import app.core.IntentKeys
import app.core.ViewHelper
import app.ui.adapters.DateRangeAdapter
import app.ui.adapters.UserFilterAdapter
import livedata.LiveDataObserver
import com.google.android.material.tabs.TabLayout
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport

class WidgetFilterSheet : BaseBottomSheet() {
    /**
     * Null until the first database emission; afterwards bindFilterList submits it directly.
     */
    private var cachedFilters: List<UserFilter>? = null

    var dismissCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing id falls back to -1; requireArguments throws if the sheet was created without
        // arguments.
        val widgetId = requireArguments().getInt(IntentKeys.getWidgetIdKey(), -1)
        val v = inflater.inflate(R.layout.bottomsheet_select_widget_filter, container, false)
        val recyclerView = v.findViewById<RecyclerViewEmptySupport>(R.id.widgetFilterRecyclerView)

        bindFilterList(v, recyclerView, widgetId)

        // Closes the sheet before opening MainActivity with the add-user-filter flag, so a new
        // filter is created in the app rather than in this sheet.
        v.findViewById<Button>(R.id.addUserFilterButton).setOnClickListener {
            dismiss()
            val intent = Intent(requireContext(), MainActivity::class.java)
            intent.putExtra(IntentKeys.getAddUserFilterKey(), true)
            startActivity(intent)
        }

        // Add tab listener to swap content
        val tabs = v.findViewById<TabLayout>(R.id.widgetFilterTabs)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each selection rebuilds the adapter; reselecting the current tab does nothing.
                if (tab.position == 0) {
                    bindFilterList(v, recyclerView, widgetId)      // tab 0 → filters
                } else {
                    bindRangeList(recyclerView, widgetId)           // other tabs → date ranges
                }
            }
        })

        applyThemeColors(v)
        return v
    }

    private fun applyThemeColors(view: View) {
        dialog?.window?.setNavigationBarColor(ColorUtils.backgroundColor(requireContext(), AppPrefs.isLightTheme(requireContext())))

        val color = ViewHelper.resolveIconColor(view.context)

        val emptyContainer = view.findViewById<ConstraintLayout>(R.id.emptyUserFiltersLayout)
        ViewHelper.styleEmptyFiltersView(emptyContainer)

        // TabLayout – indicator and selected text use the resolved color
        val tabs = view.findViewById<TabLayout>(R.id.widgetFilterTabs)
        tabs.setSelectedTabIndicatorColor(color)
        tabs.setTabTextColors(
            ViewHelper.textColor(view.context, true),   // unselected
            color                                   // selected
        )
    }

    /**
     * Callers pass exactly one of userFilterId and range, leaving the other null, so the stored
     * widget setting holds either a filter or a range.
     */
    private fun saveRangeSelection(widgetId: Int, userFilterId: Long?, range: DateRange?) {
        AppPrefs.setWidgetFilter(requireContext(), widgetId, userFilterId, range)
        AppUtils.updateWidgets(requireContext(), widgetId)
        dismiss()
    }

    private fun bindRangeList(recyclerView: RecyclerViewEmptySupport, widgetId: Int) {
        val adapter = DateRangeAdapter(ArrayList())
        adapter.setOnItemClickListener { item, _ ->
            saveRangeSelection(widgetId, null, item)
        }
        recyclerView.adapter = adapter
        // The range list is fixed and never empty, so any empty view set earlier by the filter tab
        // is hidden.
        recyclerView.emptyView?.visibility = View.GONE
        val ranges = arrayOf(
            DateRange.ALL,
            DateRange.STARRED,
            DateRange.TODAY,
            DateRange.TOMORROW,
            DateRange.NEXT_7_DAYS,
            DateRange.LATER,
            DateRange.NO_DATE
        )
        // Seven ranges are shown, in this order from ALL to NO_DATE.
        adapter.submitList(listOf(*ranges))
    }

    private fun bindFilterList(view: View, recyclerView: RecyclerViewEmptySupport, widgetId: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val adapter = UserFilterAdapter(ArrayList(), this, layoutManager)
        adapter.setOnItemClickListener { userFilter, _ ->
            Analytics.logEvent(
                requireContext(), "general",
                AppUtils.buildBundle(
                    "actions", "user_filter_used_widget"
                )
            )
            // An analytics event is logged before saving, only for filter picks and not for date
            // ranges.
            saveRangeSelection(widgetId, userFilter.id, null)
        }

        recyclerView.adapter = adapter
        if (cachedFilters == null) {
            LiveDataObserver.observe(AppDatabase.getInstance().userFilterDao.activeLive) { filters ->
                if (!isAdded) return@observe
                cachedFilters = filters
                // With no active filters, the empty layout becomes the list's empty view and its
                // image starts the pulse animation.
                if (filters.isEmpty()) {
                    recyclerView.setEmptyView(view.findViewById<ConstraintLayout>(R.id.emptyUserFiltersLayout))

                    val ivCheckmark =
                        view.findViewById<ImageView>(R.id.emptyUserFiltersImage)
                    ivCheckmark.startAnimation(
                        AnimationUtils.loadAnimation(requireContext(), R.anim.pulse)
                    )
                }
                adapter.submitList(filters)
            }
        } else {
            // The cached list is reused when switching back to the filter tab, without registering
            // a new observer.
            adapter.submitList(cachedFilters!!)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, for every dismissal, including those from
        // saveRangeSelection and the add button.
        dismissCallback?.invoke()
    }
}
