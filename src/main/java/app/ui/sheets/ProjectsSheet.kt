/*
 * Shows the project list in a BaseEntitySheet bottom sheet, filled from the database's live
 * projects-with-task-count query with a built "no project" row appended at the end. bindContent
 * wires the adapter, drag-to-reorder and the observer, and the observer also stores the real
 * project count that onAddConfirmed checks against the free limit of three. Adding inserts an
 * unnamed project ranked from the top row and opens the keyboard, while the editing hooks toggle
 * row dividers and discard unsaved new rows.
 */
package app.ui.sheets

import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.stat.ProjectWithTaskCount
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport
import app.ui.adapters.ProjectAdapter
import app.brarivel.DragCallback
import app.core.AppPrefs
import app.core.StringRange
import app.core.ViewHelper

/**
 * Bottom sheet for editing projects.
 */
class ProjectsSheet : BaseEntitySheet<Project>() {

    /**
     * Assigned in bindContent, so the add and editing hooks depend on content having been bound
     * first.
     */
    private lateinit var adapter: ProjectAdapter
    /**
     * Project count from the latest database emission, not counting the appended no-project row.
     */
    private var itemCount: Int = 0

    override val titleRes: Int = R.string.title_projects
    override val tutorialKeyRes: Int = R.string.prefs_key_tutotial_project_completed
    override val tutorialTextRes: Int = R.string.tutorial_project
    override val layoutRes: Int = R.layout.bottomsheet_projects

    override fun bindContent(view: View) {
        val rv = view.findViewById<RecyclerViewEmptySupport>(R.id.recyclerView)!!
        val bgColor = if (AppPrefs.isLightTheme(requireContext())) R.color.white else R.color.background_dark
        rv.setBackgroundColor(ContextCompat.getColor(requireContext(), bgColor))

        adapter = ProjectAdapter(requireContext(), rv.layoutManager as LinearLayoutManager)
        adapter.setOnItemClickListener(selectionCallback)
        rv.adapter = adapter

        val callback = DragCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(view.findViewById(R.id.recyclerView)!!)
        // A long press starts a drag only for saved, non-empty rows; returning false for the rest
        // leaves the long click unconsumed.
        adapter.setOnItemLongClickListener { item, holder ->
            if (!item.isEmpty && !item.isNew) {
                itemTouchHelper.startDrag(holder)
                true
            } else false
        }

        AppDatabase.getInstance().projectDao.projectsWithTaskCount
            .observe(viewLifecycleOwner) { projects ->
                projects?.let {
                    itemCount = it.size
                    // The no-project row is rebuilt on every emission and appended after the real
                    // projects, which is why it stays out of itemCount.
                    val itemNoProject = ProjectWithTaskCount()
                    itemNoProject.project = Project.createNoProject(requireContext())
                    adapter.setProjects(it + itemNoProject)
                }
            }
    }

    override fun onAddConfirmed() {
        // Without a premium build a fourth project is refused: inside MainActivity the sheet
        // closes and the purchase screen opens, otherwise a buy dialog appears, and nothing is
        // added either way.
        if (itemCount >= 3 && !AppPrefs.isPremiumBuild(requireContext())) {
            (context as? MainActivity)?.let { activity ->
                dismiss()
                activity.showPurchase("from_projects")
            } ?: run {
                showBuyFullDialog("from_projects")
            }
            return
        }
        // With an empty adapter "zzzz" acts as the upper bound, so the rank is taken between
        // "aaaa" and "zzzz"; otherwise between "aaaa" and the first row's rank.
        val firstRank = if (adapter.itemCount > 0) adapter.items[0].rank else "zzzz"
        val rank = StringRange.midpoint("aaaa", firstRank)
        adapter.addItem(Project(name = "", rank = rank))

        ViewHelper.toggleKeyboard(requireContext(), requireActivity().currentFocus as? EditText)

        // The scroll is posted 200 ms later so it runs after the added row has been laid out; the
        // view may be gone by then, hence the null check.
        view?.postDelayed({ scrollToTop() }, 200)
    }

    override fun onEditingStarted() {
        adapter.setShowDivider(true)
        adapter.notifyDataSetChanged()
    }

    override fun onEditingFinished() {
        adapter.setShowDivider(false)
        // Leaving edit mode drops rows that were added but never saved.
        adapter.removeNewItems()
    }

    private fun scrollToTop() {
        val rv = view?.findViewById<RecyclerViewEmptySupport>(R.id.recyclerView)
        rv?.scrollToPosition(0)
    }
}
