/*
 * Renders a project row's info area as a donut chart of active against total tasks, overlaid with
 * either the active count or a completion icon, and routes archive, delete and save actions to
 * Repository. createInfoViews builds the three info children once per holder, and populateInfo
 * finds them again by child position on every bind. Archive and delete act at once and offer undo
 * through a snackbar; archive restores the project's rank when undone.
 */
package app.tasks.holders

import app.ui.adapters.BaseEntityAdapter
import app.analytics.Analytics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.color.MaterialColors
import com.db.williamchart.view.DonutChartView
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Project
import app.repository.Repository
import app.core.AppUtils
import app.core.ViewHelper

open class ProjectViewHolder(itemView: View, adapter: BaseEntityAdapter<Project, ProjectViewHolder>)
    : EditableEntityViewHolder<Project>(itemView, adapter) {

    override fun createInfoViews(): MutableList<View> {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER

        val accentColor = ViewHelper.tintIconColor(itemView.context)
        // Starting with a zero total and a zero value draws an empty ring until populateInfo sets
        // the real figures. The negative scaleX mirrors the chart horizontally, so the arc grows
        // the other way round.
        val chart = DonutChartView(itemView.context).apply {
            donutRoundCorners = true
            donutThickness = itemView.resources.getDimension(R.dimen.project_chart_donut_thickness)
            // The background ring is the accent colour with its alpha set to 80 of 255, so the
            // unfilled part reads as a faint track.
            donutBackgroundColor = MaterialColors.compositeARGBWithAlpha(accentColor, 80)
            donutColors = intArrayOf(accentColor)
            val chartSize = itemView.resources.getDimensionPixelSize(R.dimen.project_chart_count_size)
            val initialLayoutParams = FrameLayout.LayoutParams(chartSize, chartSize).apply {
                gravity = Gravity.CENTER
            }
            setLayoutParams(initialLayoutParams)
            animation.duration = 750L
            donutTotal = 0F
            show(listOf(0F))
            scaleX = -1F
        }

        val countText = TextView(itemView.context).apply {
            ViewHelper.applyTextColor(this)
            setLayoutParams(layoutParams)
        }

        val activeIcon = ImageView(itemView.context).apply {
            setImageResource(R.drawable.icon_apply_round)
            val padding = itemView.resources.getDimensionPixelSize(R.dimen.common_padding_6)
            setPadding(padding, padding, padding, padding)
            ViewHelper.tintImage(this, accentColor)
            countText.setLayoutParams(layoutParams)
        }
        // populateInfo reads these children by index as chart, text and icon, so this order must
        // match its casts.
        return mutableListOf(chart, countText, activeIcon)
    }

    override fun populateInfo(info: ViewGroup, item: Project) {
        val chart = info.getChildAt(0) as DonutChartView
        val countText = info.getChildAt(1) as TextView
        val activeIcon = info.getChildAt(2) as ImageView

        // With 10 tasks and 3 active, the ring animates to 3 of 10, shows "3", and hides both the
        // icon and the archive button. With 5 tasks and none active, the text is hidden, the icon
        // and archive button are shown, and the early return keeps the icon visible. With no count
        // or a zero total, the chart and text are hidden, the icon is hidden at the end, and the
        // archive button is left as it was.
        val taskCount = adapter.findTaskCount(item)
        if (taskCount == null || (taskCount.total == 0L)) {
            chart.setVisibility(View.INVISIBLE)
            countText.setVisibility(View.INVISIBLE)
        } else {
            chart.donutTotal = taskCount.total.toFloat()
            chart.setVisibility(View.VISIBLE)
            chart.animate(listOf(taskCount.active.toFloat()))
            if (taskCount.active == 0L) {
                // show project is completed mark
                countText.setVisibility(View.INVISIBLE)
                activeIcon.setVisibility(View.VISIBLE)
                archiveButton.setVisibility(View.VISIBLE)
                return
            } else {
                archiveButton.setVisibility(View.INVISIBLE)
            }
            // Counts above 99 show a single symbol in place of the number, so the text stays short
            // inside the chart.
            val activeCount = if (taskCount.active > 99) "\u221e" else taskCount.active.toString()
            countText.setText(activeCount)
            countText.setVisibility(View.VISIBLE)
        }
        activeIcon.setVisibility(View.INVISIBLE)
    }

    override fun onArchive(item: Project) {
        Analytics.logEvent(itemView.context, "general", AppUtils.buildBundle("actions", "project_archived"))
        // The rank is cleared while the project is archived, and the old value is captured so the
        // undo action can put it back before unarchiving.
        val previousRank = item.rank
        item.rank = ""
        Repository().archiveProject(item, true)
        ViewHelper.showSnackbarRes(itemView, R.string.archive_project_snackbar) {
            item.rank = previousRank
            Repository().archiveProject(item, false)
        }
    }

    override fun onDelete(project: Project) {
        val repository = Repository()
        // The project is only marked deleted here; the undo action clears the mark, and
        // deleteAction performs the real removal at whatever point showDeletedSnackbar runs it.
        repository.markDeleteProject(project, true, itemView.context!!)
        ViewHelper.showDeletedSnackbar(itemView, undoAction = {
            repository.markDeleteProject(project, false, itemView.context!!)
        }, deleteAction = {
            repository.deleteProject(project)
        })
    }

    override fun onSaved(project: Project) {
        Repository().updateProject(project, itemView.context)
    }

    /**
     * Returns true for every project row.
     */
    override fun showArchiveButton(): Boolean {
        return true;
    }
}
