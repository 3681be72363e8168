/*
 * Builds a profile screen out of stacked cards: a header with stored profile data and task counts,
 * an achievements strip, weekly bar charts, a monthly donut, yearly line charts, and an optional
 * global statistics card. onInitView sets up the toolbar menu and calls bindCards, which wires
 * each card. The weekly, monthly and yearly cards each keep their own offset field; their prev,
 * reset and next buttons change it and re-run the matching render method, which turns the offset
 * into a start and end date range and asks the task DAO for counts. onViewCreated only applies
 * theme colours to the same views. The menu leads to logout or account deletion, and both end in
 * finishAccountRemoval.
 */
package app.archive

import android.content.Context
import android.graphics.Color
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.db.williamchart.view.BarChartView
import com.db.williamchart.view.DonutChartView
import com.db.williamchart.view.LineChartView
import com.google.android.material.snackbar.Snackbar
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Achievement
import com.evtazo.tasks.entities.stat.ProfileHeaderStat
import com.evtazo.tasks.entities.stat.TaskCountWithDate
import com.evtazo.tasks.logic.db.AppDatabase
import livedata.onResult
import app.navigation.CanCloseCallback
import app.api.ApiCallback
import app.api.ApiError
import app.api.ApiServiceFactory
import app.api.NoOpResponseCallback
import app.api.ResponseCallback
import app.api.requests.DeleteProfileRequest
import app.api.responses.ApiResponse
import com.evtazo.tasks.entities.stat.TaskStat
import app.ui.adapters.AchievementAdapter
import app.repository.Repository
import app.core.AppPrefs
import app.core.DateHelper
import app.core.ViewHelper
import app.remoteconfig.RemoteConfigHelper
import sync.SyncService
import com.db.williamchart.data.Scale
import java.util.Calendar
import java.util.LinkedHashMap

class ProfileFragment : BaseFragment(), CanCloseCallback {

    /**
     * How many weeks the weekly card is shifted from the current week; 0 is this week and -2 is
     * two weeks back. The next button is disabled at 0 and prev only decrements, so the buttons
     * keep this at zero or below.
     */
    private var weekOffset = 0
    /**
     * Month shift for the monthly card, with the same rules as weekOffset.
     */
    private var monthOffset = 0
    /**
     * Year shift for the yearly card, with the same rules as weekOffset.
     */
    private var yearOffset = 0

    companion object {

        private val labelValues: LinkedHashMap<String, Float> = linkedMapOf(
            "label1" to 5.0f,
            "label2" to 4.5f,
            "label3" to 4.7f,
            "label4" to 3.5f,
            "label5" to 3.6f,
            "label6" to 7.5f,
            "label7" to 7.5f,
            "label8" to 10.0f,
            "label9" to 5.0f,
            "label10" to 6.5f,
            "label11" to 3.0f,
            "label12" to 4.0f
        )

    }

    /**
     * Each listener changes yearOffset before re-rendering, so renderYearly always reads the new
     * value. The final call draws the current year once at bind time.
     */
    private fun bindYearly(view: View) {
        view.findViewById<ImageView>(R.id.profile_yearly_prev).setOnClickListener {
            yearOffset--
            renderYearly(view)
        }

        view.findViewById<ImageView>(R.id.profile_yearly_reset).setOnClickListener {
            yearOffset = 0
            renderYearly(view)
        }

        view.findViewById<ImageView>(R.id.profile_yearly_next).setOnClickListener {
            yearOffset++
            renderYearly(view)
        }

        renderYearly(view)
    }

    private fun renderYearly(view: View) {
        val yearlyText = view.findViewById<TextView>(R.id.profile_yearly_date)
        val completedCHart = view.findViewById<LineChartView>(R.id.profile_yearly_chart_completed)
        val createdChart = view.findViewById<LineChartView>(R.id.profile_yearly_chart_created)
        val resetButton = view.findViewById<ImageView>(R.id.profile_yearly_reset)
        val nextButton = view.findViewById<ImageView>(R.id.profile_yearly_next)

        // Reset and next are greyed to alpha 0.3 and disabled at offset 0, because the card
        // already shows the current year and there is no later period to move to.
        resetButton.isEnabled = yearOffset != 0
        resetButton.alpha = if (yearOffset == 0) 0.3f else 1f

        nextButton.isEnabled = yearOffset != 0
        nextButton.alpha = if (yearOffset != 0) 1f else 0.3f

        // Shift by whole years first, then jump to 1 January of that year. The time of day is set
        // when the range is built below.
        val now = Calendar.getInstance()
        // For example, a yearOffset of -1 moves to the previous year, and setting DAY_OF_YEAR to 1
        // then lands on its first day.
        now.add( Calendar.YEAR, yearOffset )
        now.set(Calendar.DAY_OF_YEAR, 1)

        yearlyText.text = now.get(Calendar.YEAR).toString()

        // Both line charts animate over 500 ms whenever new data arrives.
        completedCHart.animation.duration = 500L
        createdChart.animation.duration = 500L

        // end is start plus one year minus one day, so 31 December of the same year. The range
        // includes both ends, from the start of the first day to the end of the last day.
        val start = DateHelper.clearTime(now.clone() as Calendar)
        val end = DateHelper.setEndOfDay(start.clone() as Calendar)
        end.add(Calendar.YEAR,1)
        end.add(Calendar.DAY_OF_MONTH, -1)

        // The by-date query feeds the completed chart and the by-period query feeds the created
        // chart. Both use the same inclusive range as ISO date-time strings.
        AppDatabase.requireDatabase().getTaskDao().observeTaskCountsByDate(
            DateHelper.formatIsoDateTime(start.time)!!,
            DateHelper.formatIsoDateTime(end.time)!!)
                .onResult {
                    fillCompletedChart(completedCHart, start, end, view, it)
                }

        AppDatabase.requireDatabase().getTaskDao().observeTaskCountsByPeriod(
            DateHelper.formatIsoDateTime(start.time)!!,
            DateHelper.formatIsoDateTime(end.time)!!)
                .onResult {
                    fillCreatedChart(createdChart, start, end, view, it)
                }
    }

    /**
     * Draws the completed line and shows the sum of every row's total for the year next to its
     * label.
     */
    private fun fillCompletedChart(completedCHart: LineChartView, start: Calendar, end: Calendar, view: View, list: List<TaskCountWithDate>) {
        fillLineChart(completedCHart, start, end, list)
        view.findViewById<TextView>(R.id.profile_yearly_completed).text =
            "${getString(R.string.profile_tasks_completed)} ${list.sumOf { it.total }}"
    }

    /**
     * Same as fillCompletedChart, but for the created line and its label.
     */
    private fun fillCreatedChart(createdChart: LineChartView, start: Calendar, end: Calendar, view: View, list: List<TaskCountWithDate>) {
        fillLineChart(createdChart, start, end, list)
        view.findViewById<TextView>(R.id.profile_yearly_created).text =
            "${getString(R.string.profile_tasks_created)} ${list.sumOf { it.total }}"
    }

    /**
     * Makes one chart point per calendar day from start to end, both included. A day with no
     * matching row gets 0, so the chart has no gaps. A 365-day year gives 365 points.
     */
    private fun fillLineChart(chartView: LineChartView, start: Calendar, end: Calendar, list: List<TaskCountWithDate>) {
        val data = mutableListOf<Pair<String, Float>>()
        // Reusable Calendar for dayCalendar iteration & comparison
        val dayCalendar = Calendar.getInstance().apply { time = start.time }

        // start is at the start of its day and end is at the end of its last day, so !after(end)
        // still includes the last day.
        while (!dayCalendar.after(end)) {
            val label = DateHelper.formatIsoDateTime(dayCalendar.time)!!
            // Rows are matched by calendar day, not by exact time. find returns the first row for
            // that day, and each day scans the whole list.
            val taskCount = list.find { DateHelper.isSameDay(dayCalendar.time, it.date!!) }
            val value = (taskCount?.total ?: 0).toFloat()
            data.add(label to value)

            dayCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        chartView.animate(data)
    }

    /**
     * Binds every card in order. Each bind method gets only its card's root view and looks up its
     * children inside it.
     */
    private fun bindCards(view: View) {
        bindHeader(view.findViewById(R.id.profile_header))
        bindAchievements(view.findViewById(R.id.profile_achievements))
        bindWeekly(view.findViewById(R.id.profile_weekly))
        bindMonthly(view.findViewById(R.id.profile_monthly))
        bindYearly(view.findViewById(R.id.profile_yearly))
        bindGlobalStats(view.findViewById(R.id.profile_global))
    }

    /**
     * Lists the achievements the user holds in a horizontal row. Only two flags are checked here,
     * so the list has zero, one or two items.
     */
    private fun bindAchievements(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.profile_achievements_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        val items = mutableListOf<Achievement>()

        val context = requireContext()
        if (AppPrefs.isEarlySupporter(context)) {
            items.add( Achievement("achievements_early_supporter", R.string.menu_early_supporter, R.drawable.icon_star_round) )
        }

        if (AppPrefs.isPremiumBuild(requireContext())) {
            items.add( Achievement("achievements_purchased", R.string.menu_purchase, R.drawable.menu_buy) )
        }

        // With no achievements the whole card is hidden, and no adapter is set.
        if (items.isEmpty()) {
            view.visibility = View.GONE
            return
        }

        // Tapping any achievement shows a thank-you snackbar.
        recyclerView.adapter = AchievementAdapter(items) {
            ViewHelper.createSnackbar(requireView(), getString(R.string.common_thanks))
        }
    }

    /**
     * The card starts hidden. It stays hidden when the remote config flag is off or when the
     * server returns no data, and becomes visible only in onSuccess with a non-null TaskStat.
     */
    private fun bindGlobalStats(c: View) {
        c.visibility = View.GONE

        if (!RemoteConfigHelper.instance.isShowGlobalStat()) {
            return
        }

        val apiService = ApiServiceFactory().forContext(requireContext())
        apiService.tasksStat().enqueue(object: ResponseCallback<TaskStat?>(this) {
            override fun onSuccess(data: TaskStat?) {
                if (data == null) {
                    return
                }

                c.visibility = View.VISIBLE
                c.findViewById<TextView>(R.id.profile_global_created).text =
                    "${getString(R.string.profile_tasks_created)}\n${data.created}"
                c.findViewById<TextView>(R.id.profile_global_completed).text =
                    "${getString(R.string.profile_tasks_completed)}\n${data.completed}"
            }
        })
    }

    private fun bindHeader(view: View) {
        // A stored profile is required here; a null profile makes the !! throw.
        val profile = AppPrefs.getProfile(requireContext())!!

        view.findViewById<TextView>(R.id.profile_header_name).text = profile.name

        // The registration line is set only when createdAt parses as an ISO date-time. Otherwise
        // the text stays as the layout left it.
        profile.createdAt.let { createdAt ->
            DateHelper.parseIsoDateTime(createdAt)?.let { date ->
                view.findViewById<TextView>(R.id.profile_header_registered).text =
                    "${getString(R.string.profile_registered)} ${DateHelper.formatRelativeDate(requireContext(), date)}"
            }
        }

        // The name and date are set once, but the counts come from an observed query and are
        // refreshed by updateHeaderStats each time it delivers.
        AppDatabase.requireDatabase().getTaskDao().observeProfileHeaderStat()
            .onResult { stat ->
                updateHeaderStats(view, stat)
            }

    }

    /**
     * Fills the three header blocks. The completed and active blocks each show a task count and a
     * project count on two lines.
     */
    private fun updateHeaderStats(header: View, stat: ProfileHeaderStat) {
        header.findViewById<TextView>(R.id.profile_header_total).text =
            "${getString(R.string.profile_total_tasks)}\n${stat.total}"
        header.findViewById<TextView>(R.id.profile_header_completed).text =
            "${getString(R.string.menu_group_tasks)} ${stat.completed}\n${getString(R.string.title_projects)} ${stat.completedProjects}"
        header.findViewById<TextView>(R.id.profile_header_active).text =
            "${getString(R.string.menu_group_tasks)} ${stat.active}\n${getString(R.string.title_projects)} ${stat.activeProjects}"
    }

    /**
     * Same button wiring as bindYearly, but for the monthly card and monthOffset.
     */
    private fun bindMonthly(view: View) {
        view.findViewById<ImageView>(R.id.profile_monthly_prev).setOnClickListener {
            monthOffset--
            renderMonthly(view)
        }

        view.findViewById<ImageView>(R.id.profile_monthly_reset).setOnClickListener {
            monthOffset = 0
            renderMonthly(view)
        }

        view.findViewById<ImageView>(R.id.profile_monthly_next).setOnClickListener {
            monthOffset++
            renderMonthly(view)
        }

        renderMonthly(view)
    }

    private fun renderMonthly(view: View) {
        val monthRange = view.findViewById<TextView>(R.id.profile_monthly_date)
        val monthlyStats = view.findViewById<DonutChartView>(R.id.profile_monthly_chart)
        val resetButton = view.findViewById<ImageView>(R.id.profile_monthly_reset)
        val nextButton = view.findViewById<ImageView>(R.id.profile_monthly_next)

        // Reset and next are disabled at offset 0, as in renderYearly.
        resetButton.isEnabled = monthOffset != 0
        resetButton.alpha = if (monthOffset == 0) 0.3f else 1f

        nextButton.isEnabled = monthOffset != 0
        nextButton.alpha = if (monthOffset != 0) 1f else 0.3f

        val now = Calendar.getInstance()
        // The label is formatted from the shifted date before it is moved to day 1. Calendar
        // clamps an overflowing day, so moving back one month from 31 March gives the last day of
        // February, and the set below then gives 1 February.
        now.add(Calendar.MONTH, monthOffset)
        monthRange.text = DateHelper.formatDate(requireContext(), now.time, shortMonth = true)
        monthlyStats.animation.duration = 500L
        // The donut is first animated to a single zero value. It stays like that until
        // updateMonthlyStats gets the month's numbers.
        monthlyStats.animate(listOf(0f))

        // Moving to day 1 before building the range means start is the first of the month. end is
        // the first of the next month minus one day, so the 30th for a 30-day month, to its end.
        now.set(Calendar.DAY_OF_MONTH, 1)
        val start = DateHelper.clearTime(now.clone() as Calendar)
        val end = DateHelper.setEndOfDay(start.clone() as Calendar)
        end.add(Calendar.MONTH, 1)
        end.add(Calendar.DAY_OF_MONTH, -1)

        // queryStats takes the Calendar range directly, unlike the other cards, which pass ISO
        // strings.
        AppDatabase.requireDatabase().getTaskDao()
            .queryStats(start, end)
            .onResult {
                updateMonthlyStats(monthlyStats, it)
            }
    }

    /**
     * Writes the completed and created counts under the donut. It then draws created and completed
     * as two segments measured against the month's total.
     */
    private fun updateMonthlyStats(monthlyStats: DonutChartView, stat: TaskStat) {
        requireView().findViewById<TextView>(R.id.profile_monthly_stat).text =
            "${getString(R.string.profile_tasks_completed)} ${stat.completed}\n${getString(R.string.profile_tasks_created)} ${stat.created}"
        // The total is kept at 1 or more, so a month with no tasks still gives the donut a
        // non-zero total.
        monthlyStats.donutTotal = stat.total.coerceAtLeast(1L).toFloat()
        // Segment order matches donutColors in onViewCreated: created uses the accent colour and
        // completed uses the faded accent.
        monthlyStats.show(listOf(stat.created.toFloat(), stat.completed.toFloat()))
    }

    /**
     * Same button wiring as the other cards, plus a 500 ms animation for both bar charts. That is
     * set once here rather than on every render.
     */
    private fun bindWeekly(view: View) {

        view.findViewById<ImageView>(R.id.profile_weekly_prev).setOnClickListener {
            weekOffset--
            renderWeekly(view)
        }

        view.findViewById<ImageView>(R.id.profile_weekly_reset).setOnClickListener {
            weekOffset = 0
            renderWeekly(view)
        }

        view.findViewById<ImageView>(R.id.profile_weekly_next).setOnClickListener {
            weekOffset++
            renderWeekly(view)
        }

        view.findViewById<BarChartView>(R.id.profile_weekly_chart_total).animation.duration = 500L
        view.findViewById<BarChartView>(R.id.profile_weekly_chart_created).animation.duration = 500L

        renderWeekly(view)
    }

    private fun renderWeekly(view: View) {
        val weekRange = view.findViewById<TextView>(R.id.profile_weekly_date)
        val completedWeekly = view.findViewById<BarChartView>(R.id.profile_weekly_chart_total)
        val createdWeekly = view.findViewById<BarChartView>(R.id.profile_weekly_chart_created)
        val resetButton = view.findViewById<ImageView>(R.id.profile_weekly_reset)
        val nextButton = view.findViewById<ImageView>(R.id.profile_weekly_next)

        // Reset and next are disabled at offset 0, as in renderYearly.
        resetButton.isEnabled = weekOffset != 0
        resetButton.alpha = if (weekOffset == 0) 0.3f else 1f

        nextButton.isEnabled = weekOffset != 0
        nextButton.alpha = if (weekOffset != 0) 1f else 0.3f

        val c = Calendar.getInstance()
        // Setting DAY_OF_WEEK moves c to the chosen first day inside the calendar's current week.
        // This can land after today, for example on next Monday when today is Sunday and the
        // calendar's week starts on Sunday.
        c.set(Calendar.DAY_OF_WEEK, AppPrefs.getFirstDayOfWeek(requireContext()))

        val today = Calendar.getInstance()

        // When the first day landed in the future, step back one week so the current week is the
        // one that contains today. In the example, c moves from tomorrow's Monday to the Monday
        // six days earlier.
        if (c.after(DateHelper.setEndOfDay(today))) {
            c.add(Calendar.WEEK_OF_YEAR, -1)
        }

        // The offset is added only after the current week is fixed, so -1 always means the week
        // before the one containing today.
        c.add(Calendar.WEEK_OF_YEAR, weekOffset)

        // The week's last day is six days after its first, so a Monday start gives a Sunday end.
        val endCalendar = Calendar.getInstance()
        endCalendar.time = c.time
        endCalendar.add(Calendar.DAY_OF_MONTH, 6)

        val weekRangeText = DateHelper.formatDateRange2(requireContext(), c, endCalendar)
        weekRange.text = weekRangeText

        // The ISO strings for the query use the start of the first day and the end of the last
        // day.
        val start = DateHelper.formatIsoDateTime(DateHelper.clearTime(c).time)!!
        val end = DateHelper.formatIsoDateTime(DateHelper.setEndOfDay(endCalendar).time)!!
        // The by-period rows from this query are passed on as the created counts, and
        // loadWeeklyStats then fetches the completed counts.
        AppDatabase.requireDatabase().getTaskDao()
            .observeTaskCountsByPeriod(start, end)
            .onResult {
                loadWeeklyStats(start, end, c, endCalendar, createdWeekly, completedWeekly, view, weekRange, weekRangeText, it)
            }
    }

    /**
     * Nests the second query inside the first's result. showWeeklyStats therefore runs only once
     * both the created and the completed lists are present.
     */
    private fun loadWeeklyStats(
        from: String,
        to: String,
        start: Calendar,
        end: Calendar,
        createdChart: BarChartView,
        totalChart: BarChartView,
        weekly: View,
        weekRange: TextView,
        weekRangeText: String,
        createdTasksStat: List<TaskCountWithDate>
    ) {
        AppDatabase.requireDatabase().getTaskDao()
            .observeTaskCountsByDate(from, to)
            .onResult { completedTasksStat ->
                showWeeklyStats(start, end, createdTasksStat, createdChart, totalChart, weekly, weekRange, weekRangeText, completedTasksStat)
            }
    }

    /**
     * Draws two overlaid bar charts, one bar per day while the day is before end. The back chart's
     * bar is completed plus created and the front bar is created alone, so the front bar is never
     * taller than the one behind it.
     */
    private fun showWeeklyStats(
        start: Calendar,
        end: Calendar,
        createdTasksStat: List<TaskCountWithDate>,
        createdChart: BarChartView,
        totalChart: BarChartView,
        weekly: View,
        weekRange: TextView,
        weekRangeText: String,
        completedTasksStat: List<TaskCountWithDate>
    ) {
        val createdData = mutableListOf<Pair<String, Float>>()
        // Bars behind the created ones show created + completed per day
        val totalData = mutableListOf<Pair<String, Float>>()
        // The loop steps a copy, so start stays unchanged for the touch listener below, which adds
        // an index to it.
        val day = start.clone() as Calendar
        // Starting at 1 keeps the scale at 0 to 1 for an empty week, never 0 to 0.
        var maxValue = 1f

        while (day.before(end)) {
            val label = DateHelper.getShortDayName(day)

            val created = createdTasksStat.find { DateHelper.isSameDay(it.date, day.time) }
            val createdValue = (created?.total ?: 0L).toFloat()
            createdData.add(label to createdValue)

            val completed = completedTasksStat.find { DateHelper.isSameDay(it.date, day.time) }
            // For example, 2 created and 3 completed on a day give a front bar of 2 and a back bar
            // of 5.
            val totalValue = (completed?.total ?: 0L) + createdValue
            totalData.add(label to totalValue)

            maxValue = maxOf(maxValue, totalValue)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Both charts get the same Scale from 0 to the largest total. This keeps the overlaid
        // bars at matching heights.
        createdChart.scale = Scale(0f, maxValue)
        createdChart.animate(createdData)
        totalChart.scale = Scale(0f, maxValue)
        totalChart.animate(totalData)

        // Shared by the week summary and the per-day view, so both read the same way.
        val formatWeeklyStat: (Int, Int) -> String = { completedCount, createdCount ->
            "${getString(R.string.profile_tasks_completed)} $completedCount\n${getString(R.string.profile_tasks_created)} $createdCount"
        }

        // Week totals are sums over all rows returned for the range, not only over the days drawn.
        val completedTotal = completedTasksStat.sumOf { it.total }.toInt()
        val createdTotal = createdTasksStat.sumOf { it.total }.toInt()
        weekly.findViewById<TextView>(R.id.profile_weekly_stat).text = formatWeeklyStat(completedTotal, createdTotal)

        // While a bar is touched, show that day's numbers
        createdChart.onDataPointTouchListener = { index, _, _ ->
            val touchDate = start.clone() as Calendar
            touchDate.add(Calendar.DAY_OF_MONTH, index)

            val created = createdTasksStat.find { DateHelper.isSameDay(it.date, touchDate.time) }
            val createdCount = (created?.total ?: 0L).toInt()
            val completed = completedTasksStat.find { DateHelper.isSameDay(it.date, touchDate.time) }
            val completedCount = (completed?.total ?: 0L).toInt()

            weekRange.text = DateHelper.formatRelativeDate(requireContext(), touchDate.time)
            weekly.findViewById<TextView>(R.id.profile_weekly_stat).text = formatWeeklyStat(completedCount, createdCount)
        }

        // Restore the week's totals once the touch ends
        createdChart.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL) {
                return@setOnTouchListener false
            }
            weekRange.text = weekRangeText
            weekly.findViewById<TextView>(R.id.profile_weekly_stat).text = formatWeeklyStat(completedTotal, createdTotal)
            true
        }
    }

    /**
     * Only applies theme colours and tints; data binding happens in bindCards.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        val isLightTheme = AppPrefs.isLightTheme(view.context)

        // Titles and main values get the normal text colour.
        listOf(
            view.findViewById<TextView>(R.id.profile_header_name),
            view.findViewById<TextView>(R.id.profile_header_active),
            view.findViewById<TextView>(R.id.profile_header_completed),
            view.findViewById<TextView>(R.id.profile_weekly_date),
            view.findViewById<TextView>(R.id.profile_weekly_stat),
            view.findViewById<TextView>(R.id.profile_monthly_date),
            view.findViewById<TextView>(R.id.profile_monthly_stat),
            view.findViewById<TextView>(R.id.profile_yearly_date),
            view.findViewById<TextView>(R.id.profile_yearly_completed),
            view.findViewById<TextView>(R.id.profile_yearly_created),
            view.findViewById<TextView>(R.id.profile_global_title)
        ).forEach { ViewHelper.applyTextColor(it) }

        // Secondary labels get the muted text colour.
        listOf(
            view.findViewById<TextView>(R.id.profile_header_registered),
            view.findViewById<TextView>(R.id.profile_header_completed_label),
            view.findViewById<TextView>(R.id.profile_header_active_label),

            view.findViewById<TextView>(R.id.profile_global_created),
            view.findViewById<TextView>(R.id.profile_global_completed)
        ).forEach { ViewHelper.applyTextColor(it, muted = true) }

        // Every navigation arrow and reset icon gets the same icon tint.
        listOf(
            view.findViewById<ImageView>(R.id.profile_weekly_prev),
            view.findViewById<ImageView>(R.id.profile_weekly_next),
            view.findViewById<ImageView>(R.id.profile_weekly_reset),
            view.findViewById<ImageView>(R.id.profile_monthly_prev),
            view.findViewById<ImageView>(R.id.profile_monthly_next),
            view.findViewById<ImageView>(R.id.profile_monthly_reset),
            view.findViewById<ImageView>(R.id.profile_yearly_prev),
            view.findViewById<ImageView>(R.id.profile_yearly_next),
            view.findViewById<ImageView>(R.id.profile_yearly_reset)
        ).forEach { ViewHelper.tintImage(it, ViewHelper.tintIconColor(requireContext())) }

        // Card backgrounds use the light or dark primary colour depending on the theme setting.
        listOf(
            view.findViewById<ConstraintLayout>(R.id.profile_header),
            view.findViewById<ConstraintLayout>(R.id.profile_achievements),
            view.findViewById<ConstraintLayout>(R.id.profile_weekly),
            view.findViewById<ConstraintLayout>(R.id.profile_monthly),
            view.findViewById<ConstraintLayout>(R.id.profile_yearly),
            view.findViewById<ConstraintLayout>(R.id.profile_global)
        ).forEach { ViewHelper.applyBackground(it, if (isLightTheme) R.color.colorPrimaryLight else R.color.colorPrimary) }

        // bgColor is the darker background used behind chart data. accentColor comes from the
        // theme, and barOnBgColor is the same accent at alpha 80 of 255 so it reads as a faded
        // version.
        val bgColor = ContextCompat.getColor(requireContext(), if (isLightTheme) R.color.colorPrimaryDarkLight else R.color.colorPrimaryDark)
        val accentColor = ViewHelper.themedColor(requireContext())
        val barOnBgColor = ColorUtils.setAlphaComponent(accentColor, 80)

        view.findViewById<TextView>(R.id.profile_header_total).let {
            ViewHelper.tintTextDrawables(it, accentColor)
            // In the light theme the background tint is the full background colour. In the dark
            // theme it uses alpha 120 out of 255.
            ViewHelper.applyBackgroundTint(it, if (isLightTheme) bgColor else ColorUtils.setAlphaComponent(bgColor, 120))
        }

        // The donut uses the full accent for its first segment, created, and the faded accent for
        // the second, completed.
        view.findViewById<ConstraintLayout>(R.id.profile_monthly).findViewById<DonutChartView>(R.id.profile_monthly_chart)
            .donutBackgroundColor = bgColor
        view.findViewById<ConstraintLayout>(R.id.profile_monthly).findViewById<DonutChartView>(R.id.profile_monthly_chart)
            .donutColors = intArrayOf(accentColor, barOnBgColor)

        view.findViewById<ConstraintLayout>(R.id.profile_weekly).findViewById<BarChartView>(R.id.profile_weekly_chart_total)
            .labelsColor = ViewHelper.textColor(requireContext(), true)
        view.findViewById<ConstraintLayout>(R.id.profile_weekly).findViewById<BarChartView>(R.id.profile_weekly_chart_created)
            .labelsColor = ViewHelper.textColor(requireContext(), true)

        // The back weekly bars, created plus completed, use the faded accent on the dark
        // background. The front created bars use the full accent, so the completed part shows as
        // the faded strip above them.
        view.findViewById<ConstraintLayout>(R.id.profile_weekly).findViewById<BarChartView>(R.id.profile_weekly_chart_total)
            .barsColor = barOnBgColor
        view.findViewById<ConstraintLayout>(R.id.profile_weekly).findViewById<BarChartView>(R.id.profile_weekly_chart_total)
            .barsBackgroundColor = bgColor

        view.findViewById<ConstraintLayout>(R.id.profile_weekly).findViewById<BarChartView>(R.id.profile_weekly_chart_created)
            .barsColor = accentColor

        // In the yearly card the created line is full accent and the completed line is faded. Each
        // fills down to transparent under the line.
        view.findViewById<ConstraintLayout>(R.id.profile_yearly).findViewById<LineChartView>(R.id.profile_yearly_chart_created)
            .lineColor = accentColor
        view.findViewById<ConstraintLayout>(R.id.profile_yearly).findViewById<LineChartView>(R.id.profile_yearly_chart_created)
            .gradientFillColors = intArrayOf(accentColor, Color.TRANSPARENT)
        view.findViewById<ConstraintLayout>(R.id.profile_yearly).findViewById<LineChartView>(R.id.profile_yearly_chart_completed)
            .lineColor = barOnBgColor
        view.findViewById<ConstraintLayout>(R.id.profile_yearly).findViewById<LineChartView>(R.id.profile_yearly_chart_completed)
            .gradientFillColors = intArrayOf(barOnBgColor, Color.TRANSPARENT)

    }

    override fun getLayoutId(): Int = R.layout.fragment_profile

    /**
     * Titles the toolbar, inflates the profile menu into it, sends its clicks to onMenuItemClick,
     * then binds all cards.
     */
    override fun onInitView(view: View) {
        view.findViewById<TextView>(R.id.toolbar_title).setText(R.string.profile_title)

        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.profile, view.findViewById<Toolbar>(R.id.toolbar).menu)
        view.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener onMenuItemClick(item)
        }

        bindCards(view)
    }

    /**
     * Returns true only for the logout and delete items it handles, so other items fall through to
     * default handling.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.profile_logout) {
            showLogoutDialog()
            return true
        }

        if (item.itemId == R.id.profile_delete) {
            showDeleteAccountDialog(requireContext())
            return true
        }

        return false
    }

    /**
     * Asks the user to type an email before deleting the account. The typed text is sent as is in
     * DeleteProfileRequest.
     */
    private fun showDeleteAccountDialog(context: Context) {
        val emailInput = EditText(context).apply {
            hint = getString(R.string.auth_delete_profile_email)
            ViewHelper.tintCursor(this)
        }

        ViewHelper.showConfirmDialogWithView(
            requireContext(),
            getString(R.string.auth_delete_profile_warning),
            R.string.edit_action_delete,
            emailInput
        ) {
            // Sync is stopped before the delete request is sent.
            SyncService.stop(true)

            val apiService = ApiServiceFactory().forContext(context)
            apiService.deleteProfile(
                DeleteProfileRequest(emailInput.text.toString())
            ).enqueue(object: ApiCallback<ApiResponse>(this) {
                // Deletion counts as done only when a response arrives and its success flag is
                // set. Then local profile data is dropped through Repository with the application
                // context, and the screen is closed.
                override fun onSuccess(data: ApiResponse?) {
                    if (data != null && data.success) {
                        Repository().onProfileDeleted(context.applicationContext)

                        finishAccountRemoval()

                    } else {
                        // A missing body or a false success flag is sent through the same error
                        // path as a failed call, with code -1, so the user sees a snackbar.
                        onError(ApiError(-1, "Unsuccessful"))
                    }
                }

                override fun onError(error: ApiError) {
                    Snackbar.make(requireView(), error.getMessage(context), Snackbar.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * After confirmation, stops sync and sends a logout call whose response is ignored. Local
     * account data is then cleared right away without waiting for the server.
     */
    private fun showLogoutDialog() {
        ViewHelper.showConfirmDialog(
            requireContext(),
            getString(R.string.auth_logout_warning),
            R.string.auth_button_logout
        ) {
            SyncService.stop(true)

            val apiService = ApiServiceFactory().forContext(requireContext())
            apiService.logout().enqueue(NoOpResponseCallback())

            finishAccountRemoval()
        }
    }

    /**
     * Shared final step for logout and account deletion. Account data is cleared before the
     * isAdded check; the toast and the back navigation happen only while the fragment is still
     * added.
     */
    private fun finishAccountRemoval() {
        AppPrefs.clearAccountData(requireContext())
        if (!isAdded) {
            return
        }

        Toast.makeText(
            requireContext(),
            R.string.auth_action_success,
            Toast.LENGTH_LONG
        ).show()

        requireActivity().onBackPressed()
    }

    /**
     * Reports readiness only while the fragment is both added and visible.
     */
    override fun isReady(): Boolean {
        return isAdded && isVisible
    }

}
