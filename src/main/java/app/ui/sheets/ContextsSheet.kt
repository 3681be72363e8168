/*
 * Fills the entity sheet with a reorderable list of contexts and their task counts, read live from
 * the database with a built-in no-context row appended last. Long-pressing a saved row starts a
 * drag, and edit mode toggles dividers. Adding is capped for non-premium builds and otherwise
 * inserts an empty-named context ranked from the current top row, while finishing edit discards
 * rows never saved.
 */
package app.ui.sheets

import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.AppPrefs
import app.core.StringRange
import app.core.ViewHelper
import app.brarivel.DragCallback
import app.ui.adapters.ContextAdapter
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Context
import com.evtazo.tasks.entities.stat.ContextWithTaskCount
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport

class ContextsSheet : BaseEntitySheet<Context>() {

    lateinit var adapter: ContextAdapter
    private var filterCount = 0

    override val layoutRes: Int get() = R.layout.bottomsheet_projects
    override val titleRes: Int get() = R.string.title_contexts
    override val tutorialKeyRes: Int get() = R.string.prefs_key_tutotial_context_completed
    override val tutorialTextRes: Int get() = R.string.tutorial_context

    override fun bindContent(v: View) {
        val recyclerView = v.findViewById<RecyclerViewEmptySupport>(R.id.recyclerView)

        // Background colour depends on the theme
        recyclerView.setBackgroundColor(
            ContextCompat.getColor(requireContext(),
                if (AppPrefs.isLightTheme(requireContext())) R.color.white else R.color.background_dark
            )
        )

        // Setup adapter
        val llm = recyclerView.layoutManager as LinearLayoutManager
        adapter = ContextAdapter(requireContext(), llm)
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(selectionCallback)

        // Drag reorder
        val callback = DragCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(recyclerView)
        adapter.setOnItemLongClickListener { projectDetails, holder ->
            if (projectDetails.isEmpty || projectDetails.isNew) return@setOnItemLongClickListener false
            touchHelper.startDrag(holder)
            true
        }

        // Load data
        AppDatabase.getInstance().contextDao.observeWithTaskCounts()
            .observe(this) { contexts ->
                if (contexts != null) {
                    // Counts only database contexts, taken before the no-context row is appended,
                    // so the add limit below ignores that row.
                    filterCount = contexts.size
                    val noContext = ContextWithTaskCount().apply { context = Context.createNoContext(requireContext()) }
                    adapter.setContexts(contexts + noContext)
                }
            }
    }

    override fun onEditingStarted() {
        adapter.setShowDivider(true)
        adapter.notifyDataSetChanged()
    }

    override fun onAddConfirmed() {
        // With 3 or more stored contexts, for example exactly 3, a non-premium build shows a
        // purchase prompt instead of adding: inside MainActivity the sheet closes and the activity
        // shows it, elsewhere a snackbar does.
        if (filterCount >= 3 && !AppPrefs.isPremiumBuild(requireContext())) {
            val ctx = context
            if (ctx is MainActivity) {
                dismiss()
                ctx.showPurchase("from_contexts")
            } else {
                showBuyFullDialog("from_contexts")
            }
            return
        }

        // The new rank comes from "aaaa" and the first item's rank, or "zzzz" when the list is
        // empty, so it is always derived relative to the current top row.
        val topRank = if (adapter.itemCount > 0) {
            (adapter.getItems()[0] as Context).rank
        } else "zzzz"
        val rank = StringRange.midpoint("aaaa", topRank)
        adapter.addItem(Context(name = "", rank = rank))

        ViewHelper.toggleKeyboard(requireContext(), requireActivity().getCurrentFocus() as? EditText)
        // The scroll is posted 200 ms later rather than run now, after the insert and keyboard
        // toggle; if the sheet's view is gone by then, nothing scrolls.
        view?.postDelayed({ scrollToTop() }, 200L)
    }

    override fun onEditingFinished() {
        adapter.setShowDivider(false)
        // Added rows that were never saved are removed when editing ends.
        adapter.removeNewItems()
    }

    private fun scrollToTop() {
        view?.findViewById<RecyclerViewEmptySupport>(R.id.recyclerView)?.scrollToPosition(0)
    }
}
