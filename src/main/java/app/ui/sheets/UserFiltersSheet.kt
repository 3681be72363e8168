/*
 * Shows the user's active filters in a BaseEntitySheet bottom sheet that enters edit mode as soon
 * as its view is created. bindContent wires the adapter, drag-to-reorder and a live database
 * observer; each emission replaces the list, and the first empty result attaches an empty-state
 * layout with a pulsing icon. Adding is gated: without a premium build only one filter is allowed,
 * and past that the user is sent to a purchase screen or dialog. Otherwise the sheet closes and
 * passes a blank, top-ranked filter to EditUserFilterFragment, so creation happens in that
 * fragment rather than in this list.
 */
package app.ui.sheets

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport
import app.ui.adapters.UserFilterAdapter
import app.brarivel.DragCallback
import app.archive.EditUserFilterFragment
import app.archive.FeatureItem
import app.archive.FullVersionFeatures
import app.core.AppPrefs
import app.core.IntentKeys
import app.core.StringRange
import app.core.ViewHelper

/**
 * Bottom sheet listing the user's filters.
 */
class UserFiltersSheet : BaseEntitySheet<UserFilter>() {

    /**
     * Set in bindContent; onAddConfirmed reads its first item to rank a new filter.
     */
    private lateinit var adapter: UserFilterAdapter
    private var itemCount: Int = 0

    /**
     * Taken from index 1 of the full-version feature list, looked up again on each access.
     */
    override val prefs: FeatureItem get() = FullVersionFeatures.getFeatures()[1]
    override val titleRes: Int = R.string.title_user_filters
    override val tutorialKeyRes: Int = -1
    override val tutorialTextRes: Int = -1
    override val layoutRes: Int = R.layout.bottomsheet_user_filters

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Starts editing on create and hides the header icon.
        startEditing(view)
        view.findViewById<View>(R.id.headerIcon).visibility = View.GONE
    }

    override fun bindContent(view: View) {
        val rv = view.findViewById<RecyclerViewEmptySupport>(R.id.recyclerView)!!
        val bgColor = if (AppPrefs.isLightTheme(requireContext())) R.color.white else R.color.background_dark
        rv.setBackgroundColor(ContextCompat.getColor(requireContext(), bgColor))

        ViewHelper.styleEmptyFiltersView(view.findViewById<ConstraintLayout>(R.id.emptyUserFiltersLayout)!!)
        // The add button goes through the same gated onAddConfirmed path, so the free limit
        // applies to it too.
        view.findViewById<Button>(R.id.addUserFilterButton)!!.setOnClickListener { onAddConfirmed() } // add btn

        // Starts with an empty list; the database observer below supplies the real items.
        adapter = UserFilterAdapter(emptyList(), this, rv.layoutManager as LinearLayoutManager)
        adapter.setOnItemClickListener(selectionCallback)
        rv.adapter = adapter

        val callback = DragCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(view.findViewById(R.id.recyclerView)!!)
        // Only saved, non-empty filters can be long-pressed into a drag; other rows return false
        // so the long click is not consumed.
        adapter.setOnItemLongClickListener { item, holder ->
            if (!item.isEmpty && !item.isNew) {
                itemTouchHelper.startDrag(holder)
                true
            } else false
        }

        // Each emission records the count that onAddConfirmed checks against the free limit,
        // then replaces the list.
        AppDatabase.getInstance().userFilterDao.activeLive.observe(this) { filters ->
            itemCount = filters.size
            if (itemCount == 0) {
                // The empty view is attached only on the first empty emission, so later empty
                // results neither re-attach it nor restart the pulse animation.
                if (rv.emptyView == null) {
                    rv.setEmptyView(view.findViewById(R.id.emptyUserFiltersLayout))
                    val titleIcon = view.findViewById<ImageView>(R.id.emptyUserFiltersIcon)!!
                    titleIcon.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.pulse))
                }
            }
            adapter.submitList(filters)
        }
    }

    override fun onAddConfirmed() {
        // Free builds allow one filter: with one or more already present, the sheet either closes
        // and opens MainActivity's purchase screen or shows a buy dialog, then returns without
        // adding.
        if (itemCount >= 1 && !AppPrefs.isPremiumBuild(requireContext())) {
            (context as? MainActivity)?.let { activity ->
                dismiss()
                activity.showPurchase("from_filters")
            } ?: run {
                showBuyFullDialog("from_filters")
            }
            return
        }

        // The sheet closes before the editor opens; the rank below is still read from the
        // adapter's current items.
        dismiss()

        val fragment = EditUserFilterFragment()

        val args = Bundle()
        // Rank that sorts before the current first filter
        val firstRank = if (adapter.itemCount == 0) "zzzz" else adapter.getItemAt(0).rank
        val rank = StringRange.midpoint("aaaa", firstRank)
        // Passed as a serialized argument under the user-filter key; only the rank depends on
        // current state, every other constructor argument is fixed.
        args.putSerializable(IntentKeys.getUserFilterKey(), UserFilter(null, "", "", null, rank, null, null, false, false, com.evtazo.tasks.entities.enums.UserFilterType.AND, null, false, null, false, null, com.evtazo.tasks.entities.enums.UserFilterType.AND, false, null, false, 0))
        fragment.arguments = args

        (activity as MainActivity).openFragment(fragment)
    }

    override fun onEditingStarted() {
        adapter.setShowDivider(true)
        // Dividers are turned on for edit mode, and the full refresh redraws every row with them.
        adapter.notifyDataSetChanged()
    }

    override fun onEditingFinished() {
        adapter.setShowDivider(false)
        // Rows added but not saved are removed when editing ends.
        adapter.removeNewItems()
    }
}
