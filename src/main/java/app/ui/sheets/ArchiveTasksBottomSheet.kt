/*
 * Shows the archived tasks of the project currently selected in the activity-scoped
 * ProjectsViewModel. onViewCreated links the list's empty view, styles the header and starts
 * observing the selected project. Each project value sets the title and starts a query on archived
 * tasks for that project. Each query result builds a new TasksAdapter and submits the tasks to it.
 */
package app.ui.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.AppPrefs
import app.core.ColorUtils
import app.core.ViewHelper
import app.filter.ProjectsViewModel
import app.filter2.FilterForm
import livedata.onResult
import app.ui.adapters.TasksAdapter
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import android.widget.TextView
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport

class ArchiveTasksBottomSheet : BaseBottomSheet() {

    private val projectViewModel by lazy {
        // Needs the fragment to be attached, because activity!! throws otherwise.
        ViewModelProvider(activity!!).get(ProjectsViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerViewEmptySupport>(R.id.recycler_view).setEmptyView(view.findViewById(R.id.empty_view))

        // Tied to the view lifecycle, so the observer stops when the sheet's view is destroyed.
        projectViewModel.selectedProject.observe(viewLifecycleOwner, projectObserver)

        applyHeaderStyle(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottomsheet_archive_tasks, container, false)

    private val projectObserver = Observer<Project> { value ->

        view?.apply {
            findViewById<TextView>(R.id.bottom_title).text = value.name

            // Sets the form's criteria so that it matches only this project's archived tasks.
            val criteria = FilterForm().apply {
                criteria.projectId = value.id
                criteria.archived = true
            }

            AppDatabase.getInstance().taskDao.observeTasksByFilter(criteria).onResult { tasks ->
                val adapter = TasksAdapter(activity as MainActivity, this@ArchiveTasksBottomSheet)
                findViewById<RecyclerViewEmptySupport>(R.id.recycler_view).adapter = adapter
                adapter.submitList(tasks)
            }
        }

    }

    private fun applyHeaderStyle(view: View) {
        view.findViewById<TextView>(R.id.bottom_title).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_project, 0, 0, 0)

        ViewHelper.setTextColorRes(
            view.findViewById<TextView>(R.id.bottom_title),
            if (AppPrefs.isLightTheme(context!!)) R.color.text_dark else R.color.text_light
        )

        // The navigation bar takes the background colour of the theme in use. Nothing changes when
        // the dialog does not exist yet.
        dialog?.window?.navigationBarColor = ColorUtils.backgroundColor(context!!, AppPrefs.isLightTheme(context!!))
    }
}
