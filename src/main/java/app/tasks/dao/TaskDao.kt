package app.tasks.dao

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.core.AppLogger
import app.core.AppUtils
import app.core.DateHelper
import app.core.StringRange
import app.filter2.FilterForm
import app.repository.Repository
import com.evtazo.tasks.entities.IdEntity
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.entities.TaskTag
import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.entities.enums.GroupBy
import com.evtazo.tasks.entities.enums.SortBy
import com.evtazo.tasks.entities.enums.UserFilterType
import com.evtazo.tasks.entities.noIdFilter
import com.evtazo.tasks.entities.stat.ProfileHeaderStat
import com.evtazo.tasks.entities.stat.TaskCountWithDate
import com.evtazo.tasks.entities.stat.TaskStat
import com.evtazo.tasks.entities.sync.IdAndSyncDate
import com.evtazo.tasks.logic.db.AppDatabase
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

/**
 * Abstract DAO for tasks. The abstract members run SQL, and the concrete members build query text
 * or combine several DAOs.
 */
abstract class TaskDao : SyncEntityDao<Task>() {

    protected abstract fun getTasksByQuery(query: SupportSQLiteQuery): List<Task>

    fun getTasksByFilter(filter: FilterForm): List<Task> {
        val query = buildQuery(filter)
        return getTasksByQuery(query)
    }

    /**
     * Returns the lowest non-empty rank among open, unarchived, undeleted tasks that match where.
     * Empty ranks are excluded so an unranked row never becomes the bound.
     */
    private fun queryMinRank(where: String): String {
        return queryString(SimpleSQLiteQuery("select rank from tasks where deleted = 0 and completed = 0 and archived = 0 and rank != '' and $where order by rank limit 1"))
    }

    protected abstract fun observeTasksByQuery(query: SupportSQLiteQuery): LiveData<List<Task>>

    fun observeTasksByFilter(filter: FilterForm): LiveData<List<Task>> {
        val query = buildQuery(filter)
        return observeTasksByQuery(query)
    }

    abstract fun getTaskById(taskId: Long?): Task

    abstract fun observeTaskById(taskId: Long): LiveData<Task?>

    abstract fun observeTasksByIds(ids: List<Long>): LiveData<List<Task>>

    abstract fun observeTaskCountsByDate(startDate: String, endDate: String): LiveData<List<TaskCountWithDate>>

    abstract fun observeTaskCountsByPeriod(startDate: String, endDate: String): LiveData<List<TaskCountWithDate>>

    /**
     * Nothing is published until every related source has delivered at least once. A null task is
     * passed straight through as null.
     */
    fun observeTaskWithDetails(id: Long): LiveData<Task?> {
        return MediatorLiveData<Task?>().apply {
            val taskLive = observeTaskById(id)
            // the related rows' sources of the last task emission, removed when the task emits again
            val related = mutableListOf<LiveData<*>>()
            fun <T> addRelated(source: LiveData<T>, onChanged: (T) -> Unit) {
                related.add(source)
                addSource(source) { onChanged(it) }
            }

            // task
            addSource(taskLive) { value ->
                related.forEach { removeSource(it) }
                related.clear()
                if (value != null) {
                    val task = value
                    var mergedProject = false
                    var mergedContext = false
                    var mergedRepeat = false
                    var mergedSubtasks = false
                    var mergedTags = false
                    var mergedReminders = false

                    // publishes the task once all of its related data has been merged
                    val mergeLiveData = {
                        if (mergedProject &&
                            mergedContext &&
                            mergedRepeat &&
                            mergedSubtasks &&
                            mergedTags &&
                            mergedReminders) {
                            // postValue rather than setValue, because the subtasks branch calls
                            // this from a GlobalScope coroutine off the main thread, where
                            // setValue is not allowed.
                            postValue(task)
                        }
                    }

                    if (task.hasContext()) {
                        addRelated(AppDatabase.requireDatabase().contextDao.observeById(task.contextId)) {
                            task.context = it
                            mergedContext = true
                            mergeLiveData()
                        }
                    }
                    else {
                        // With no context to wait for, the flag starts set; otherwise the gate
                        // above would never open.
                        mergedContext = true
                    }

                    if (task.hasProject()) {
                        addRelated(AppDatabase.requireDatabase().projectDao.getProjectById(task.projectId)) {
                            task.project = it
                            mergedProject = true
                            mergeLiveData()
                        }
                    }
                    else {
                        // Same as the context case: with no project to wait for, the flag starts
                        // set.
                        mergedProject = true
                    }

                    // tags
                    addRelated(AppDatabase.requireDatabase().tagDao.observeByTaskId(id)) {
                        task.setAllTags(it)
                        mergedTags = true
                        mergeLiveData()
                    }
                    // reminders
                    addRelated(AppDatabase.requireDatabase().reminderDao.getRemindersForTask(id)) {
                        task.setAllReminders(it)
                        mergedReminders = true
                        mergeLiveData()
                    }
                    // subtasks
                    addRelated(AppDatabase.requireDatabase().subtaskDao.observeByTaskId(id)) {
                        task.setAllSubtasks(it)
                        // parseLinks runs off the main thread. The flag is set only after it
                        // returns, so the published task carries the parsed links.
                        GlobalScope.launch {
                            task.parseLinks()
                            mergedSubtasks = true
                            mergeLiveData()
                        }
                    }
                    // repeat
                    addRelated(AppDatabase.requireDatabase().repeatDao.getLiveByTaskId(id)) {
                        task.repeat = it
                        mergedRepeat = true
                        mergeLiveData()
                    }
                }
                else
                    setValue(null)
            }
        }
    }

    abstract fun observeTaskCount(): LiveData<Int>

    abstract fun observeProfileHeaderStat(): LiveData<ProfileHeaderStat>

    /**
     * active ignores the date range, while created and completed are bounded by it. The range
     * clause is empty or begins with "AND ", so it is appended straight after the preceding
     * condition.
     */
    fun queryStats(startDate: Calendar?, endDate: Calendar?): LiveData<TaskStat> {
        val query = "select (SELECT count() FROM tasks WHERE deleted = 0 AND completed = 0 AND archived = 0) as active, (SELECT count() FROM tasks WHERE deleted = 0 " +
                buildDateRangeClause(startDate, endDate, "dateCreated") +
                ") as created, (SELECT count() FROM tasks WHERE deleted = 0 AND completed = 1 " +
                buildDateRangeClause(startDate, endDate, "dateCompleted") + ") as completed"
        return queryStats(SimpleSQLiteQuery(query))
    }

    protected abstract fun queryStats(query: SupportSQLiteQuery): LiveData<TaskStat>

    abstract fun observeChildTasks(parentId: Long): LiveData<List<Task>>

    abstract fun setDeleted(taskId: Long, deleted: Boolean)

    /**
     * One transaction, so all rows flip together. The in-memory flag is mirrored too. Every task
     * must already have an id.
     */
    fun setTasksDeleted(tasks: List<Task>, deleted: Boolean) {
        AppDatabase.requireDatabase().runInTransaction {
            for (task in tasks) {
                task.deleted = deleted
                setDeleted(task.id!!, deleted)
            }
        }
    }

    /**
     * Rewrites ranks in default order. Only changed rows are written, each marked for sync. Any
     * exception returns false, and ranks written before it stay written.
     */
    fun resetRanks() : Boolean {
        return try {
            val filter = FilterForm()
            filter.criteria.groupBy = GroupBy.DEFAULT

            val tasks = queryTasks(filter)
            // One rank per task, matched by position, so both lists have the same length.
            val rankValues = StringRange.generateSequence(tasks.size)

            for ((index, task) in tasks.withIndex()) {
                if (task.rank != rankValues[index]) {
                    task.rank = rankValues[index]
                    updateTask(task, true)
                }
            }

            true
        } catch (e: Exception) {
            AppLogger.logError(e, "Failed to reset ranks")
            false
        }
    }

    open fun saveTask(task: Task) {
        upsertTask(task, true, AppDatabase.requireDatabase())
    }

    open fun saveTasks(tasks: List<Task>) {
        for (task in tasks) {
            saveTask(task)
        }
    }

    /**
     * The child lists are copied at entry. Those copies, not the task's collections, are what get
     * written below.
     */
    open fun upsertTask (task: Task, needSync: Boolean, db: AppDatabase) {
        val reminders = task.reminders.toList()
        val subtasks = task.subtasks.toList()
        val tags = task.tags.toList()

        task.needSync = needSync

        // dateUpdated is stamped only when the change must be synced.
        if (needSync) {
            task.dateUpdated = DateHelper.currentTimestamp()
        }

        // Due dates are stored at midnight, so the day-range comparisons in the queries hold.
        task.dueDate?.let {
            task.dueDate = DateHelper.clearTime(DateHelper.toCalendar(it)).time
        }

        val isNew = task.isNew

        // A cloudId is assigned once; an existing one is kept.
        if (TextUtils.isEmpty(task.cloudId)) {
            task.cloudId = AppUtils.generateUuid()
        }

        if (isNew) {
            // A new task gets a rank between "aaaa" and the lowest rank in its due-day bucket, or
            // in the starred bucket, so it sorts first in manual order.
            task.rank = StringRange.midpoint("aaaa", queryMinRank(buildDueDateClause(task)))
            task.id = insert(task)
        }
        else {
            update(task)

            // Only child rows that already have ids are kept by replaceForTask. New ones are
            // inserted further down.
            fun getList(entities: List<IdEntity>): List<Long> {
                return entities.filter { !it.isNew }.map { it.id!! }
            }

            // Tag links are dropped here and re-inserted from the copied list after the branch.
            db.taskTagDao.deleteByTaskId(task.id)
            db.reminderDao.replaceRemindersForTask(task.id, getList(reminders))
            db.subtaskDao.replaceForTask(task.id, getList(subtasks))
        }

        val repeat = task.repeat
        // With no repeat, or one without an id, stored repeat rows are cleared before any replace.
        if (repeat?.id == null) {
            db.repeatDao.deleteByTaskId(task.id!!)
        }

        repeat?.let {
            it.taskId = task.id
            it.id = db.repeatDao.replace(repeat)
        }

        val repository = Repository(db)

        reminders.forEach {
            it.taskId = task.id
            // Reminder times are truncated to the minute.
            it.dateTime = DateHelper.clearSeconds(DateHelper.toCalendar(it.dateTime)).time
            it.originalDateTime = DateHelper.clearSeconds(DateHelper.toCalendar(it.originalDateTime)).time
        }
        repository.updateReminders(reminders)

        // Every tag must already have an id.
        db.taskTagDao.insertAll(tags.map { TaskTag(task.id!!, it.id!!) })
        db.subtaskDao.insertAll(subtasks.map {
            it.taskId = task.id
            it
        })
    }

    abstract fun getAllTasks(): List<Task>

    abstract fun observeAllTasks(): LiveData<List<Task>>

    abstract fun searchTasks(query: String, allRecords: Boolean, dateTimes: List<Long>): LiveData<List<Task>>

    abstract fun countTasks(query: String, allRecords: Boolean, dateTimes: List<Long>): LiveData<Int>

    abstract fun searchByName(query: String, allRecords: Boolean, dateTimes: List<Long> = emptyList()): LiveData<List<Task>>

    abstract fun searchByNameCount(query: String, allRecords: Boolean, dateTimes: List<Long> = emptyList()): LiveData<Int>

    abstract fun searchTasksInRange(str: String, allRecords: Boolean, dateTimes: List<Long>): LiveData<List<Task>>

    abstract fun countTasksInRange(str: String, allRecords: Boolean, dateTimes: List<Long>): LiveData<Int>

    abstract fun countByQuery(query: String) : LiveData<Int>

    abstract fun queryString(query: SimpleSQLiteQuery): String

    abstract override fun findIdAndSyncDateByCloudId(cloudId: String): IdAndSyncDate?

    abstract override fun findIdByCloudId(cloudId: String): Long?

    fun updateTask(task: Task, needSync: Boolean) {
        task.needSync = true
        if (!needSync) {
            task.dateUpdated = DateHelper.currentTimestamp()
            task.dueDate?.let {
                task.dueDate = DateHelper.clearTime(DateHelper.toCalendar(it)).time
            }
        }
        update(task)
    }

    abstract fun deleteAll()

    abstract fun updateCompleted(projectId: Long, archived: Boolean)

    abstract fun clearDeleted()

    abstract fun clearCompleted()

    abstract fun clearArchived()

    abstract fun markAllForSync()

    abstract fun resetSyncData()

    open fun deleteTasks(tasks: List<Task>) {
        tasks.forEach { delete(it) }
    }

    private fun queryTasks(form: FilterForm): List<Task> {
        return getTasksByQuery(buildQuery(form))
    }

    private fun buildDueDateClause(task: Task): String {
        if (task.starred) {
            // Starred tasks are ranked among starred tasks whatever their date.
            return "starred = 1"
        }

        return if (task.dateDue != null) {
            val calendar = DateHelper.toCalendar(task.dueDate!!)
            "dateDue >= '${DateHelper.formatIsoDateTime(DateHelper.clearTime(calendar).time)}' and dateDue <= '${DateHelper.formatIsoDateTime(DateHelper.setEndOfDay(calendar).time)}'"
        }
        else {
            "dateDue is null"
        }
    }

    /**
     * A blank where yields the condition alone, with no leading "and". No parentheses are added,
     * so callers wrap OR groups themselves.
     */
    private fun appendAnd(where: String, condition: String): String {
        return if (!where.isBlank()) "$where and $condition" else condition
    }

    private fun appendOr(where: String, condition: String): String {
        return if (!where.isBlank()) "$where or $condition" else condition
    }

    /**
     * With both dates the result has the form "AND col >= 'start' AND col <= 'end'". The start
     * keeps its time with seconds cleared, and the end is moved to the end of its day.
     */
    private fun buildDateRangeClause(startDate: Calendar?, endDate: Calendar?, columnName: String): String {
        if (startDate == null && endDate == null) {
            return ""
        }
        val conditions = ArrayList<String>()
        if (startDate != null) {
            conditions.add("$columnName >= '${DateHelper.formatIsoDateTime(DateHelper.clearSeconds(startDate).time)}'")
        }
        if (endDate != null) {
            conditions.add("$columnName <= '${DateHelper.formatIsoDateTime(DateHelper.setEndOfDay(endDate).time)}'")
        }
        return conditions.joinToString(" AND ", "AND ")
    }

    private fun buildQuery(form: FilterForm): SimpleSQLiteQuery {
        val param = form.criteria
        val projectId = param.projectId
        val contextId = param.contextId
        val tags = form.selectedTags
        val tagIds = if (tags == null) "" else tags.joinToString(",") { it.id.toString() }
        val currentDateStr = DateHelper.currentTimestamp()
        var reminderSelect = "select * from reminders order by dateTime > '$currentDateStr', case when dateTime > '$currentDateStr' then dateTime else '' end desc, case when dateTime < '$currentDateStr' then dateTime else '' end asc"
        // one reminder row per task
        reminderSelect = "select taskId, dateTime from ($reminderSelect) group by taskId"
        // The left join keeps tasks without reminders. Their dateTime is null, and "dateTime is
        // not null desc" puts them after tasks that have one.
        var query = "select tasks.* from tasks left join ($reminderSelect) on taskId = tasks.id"

        // The join exists only so the order clause can use p.rank or c.rank.
        if (param.groupBy == GroupBy.PROJECT) {
            query += " left join projects p on tasks.projectId = p.id"
        }
        else if (param.groupBy == GroupBy.CONTEXT) {
            query += " left join contexts c on tasks.contextId = c.id"
        }

        var where = ""

        // list
        if (param.listId != null) {
            where = buildFilterClause(form)
        }
        else if (param.starred) {
            where = appendAnd(where, "tasks.projectId is null and tasks.contextId is null and (select count() from task_tag where task_tag.taskId = tasks.id) = 0")
        }
        else {
            // Select within project
            if (projectId != null) {
                where = appendAnd(where, "tasks.projectId = $projectId")
            }
            else if (param.overdue) {
                where = appendAnd(where, "tasks.projectId is null")
            }

            // Select within context
            if (contextId != null) {
                where = appendAnd(where, "tasks.contextId = $contextId")
            }
            else if (param.hidden) {
                where = appendAnd(where, "tasks.contextId is null")
            }

            // Select tags matching
            if (param.repeating) {
                where = appendAnd(where, "(select count() from task_tag where task_tag.taskId = tasks.id) = 0")
            }
            else if (!tagIds.isBlank()) {
                where = appendAnd(where, "(select count() from task_tag where task_tag.taskId = tasks.id and task_tag.tagId in ($tagIds)) = ${form.selectedTags?.size}")
            }
        }

        // attachment is a single day, and it overrides dateRange except for NO_DATE.
        if (form.attachment == null) {
            // Don't show completed
            if (param.dateRange != DateRange.COMPLETED
                    && param.dateRange != DateRange.TODAY
                    && !param.archived
                    && projectId == null
                    && param.listId == null) {
                where = appendAnd(where, "not tasks.completed")
            }

            param.dateRange?.let {
                if (it == DateRange.COMPLETED) {
                    where = appendAnd(where, "tasks.completed = 1")
                }
                else if (it == DateRange.STARRED) {
                    where = appendAnd(where, "tasks.starred = 1")
                }
                else if (it == DateRange.TODAY)
                {
                    // Matches open tasks due before tomorrow (overdue included), completed tasks
                    // due today, and undated tasks completed today.
                    val calendar = DateHelper.clearTime(Calendar.getInstance())
                    val today = DateHelper.formatIsoDateTime(calendar.time)
                    calendar.add(Calendar.DATE, 1)
                    val tomorrow = DateHelper.formatIsoDateTime(calendar.time)

                    where = appendAnd(where, "(tasks.dateDue < '$tomorrow' AND tasks.completed = 0 OR tasks.dateDue >= '$today' AND tasks.dateDue < '$tomorrow' AND tasks.completed = 1 OR " +
                            "tasks.dateDue is null AND " +
                            "tasks.dateCompleted >= '$today' AND tasks.dateCompleted < '$tomorrow')")
                }
                else if (it == DateRange.TOMORROW) {
                    val today = DateHelper.clearTime(Calendar.getInstance())
                    today.add(Calendar.DATE, 1)
                    val tomorrow = DateHelper.formatIsoDateTime(today.time)
                    today.add(Calendar.DATE, 1)
                    val after_tomorrow = DateHelper.formatIsoDateTime(today.time)
                    where = appendAnd(where, "tasks.dateDue >= '$tomorrow' and tasks.dateDue < '$after_tomorrow'")
                }
                else if (it == DateRange.NEXT_7_DAYS) {
                    val tomorrow_day = DateHelper.clearTime(Calendar.getInstance())
                    tomorrow_day.add(Calendar.DATE, 1)
                    val tomorrow_day_str = DateHelper.formatIsoDateTime(tomorrow_day.time)
                    tomorrow_day.add(Calendar.DATE, 6)
                    val date_in_six_day = DateHelper.formatIsoDateTime(tomorrow_day.time)
                    where = appendAnd(where, "tasks.dateDue >= '$tomorrow_day_str' and tasks.dateDue < '$date_in_six_day'")
                }
                else if (it == DateRange.LATER) {
                    val date = DateHelper.clearTime(Calendar.getInstance())
                    // LATER begins at midnight seven days from today.
                    date.add(Calendar.DATE, 7)

                    where = appendAnd(where, "tasks.dateDue >= '${DateHelper.formatIsoDateTime(date.time)}'")
                }
                else if (it == DateRange.NO_DATE) {
                    where = appendAnd(where, "tasks.dateDue is null")
                }
            }
        }
        else {
            if (param.dateRange == DateRange.NO_DATE) {
                where = appendAnd(where, "tasks.dateDue is null and completed=0")
            }
            else {
                val start = form.attachment.toString()
                // The end bound is exclusive. ISO text compares in date order, so a date-only
                // bound works against stored date-times.
                val end = form.attachment!!.plusDays(1)
                var condition = "(tasks.dateDue >= '$start' and tasks.dateDue < '$end')"
                // For today, overdue open tasks are shown as well.
                if (form.attachment == LocalDate.now()) {
                    condition += " or (tasks.dateDue <= '${form.attachment}' and completed=0)"
                }
                where = appendAnd(where, "($condition)")
            }
        }

        // Archived tasks appear only when asked for; deleted tasks never do.
        if (!param.archived) {
            where = appendAnd(where, "tasks.archived = 0")
        }
        where = appendAnd(where, "tasks.deleted = 0")

        if (!where.isBlank()) {
            where = "where $where"
        }

        val sortBy = param.sortBy
        // Each order fragment ends with a comma because it is spliced in before "tasks.dateUpdated
        // desc".
        val defaultOrder = "starred desc, tasks.dateDue is not null desc, tasks.dateDue, dateTime is not null desc, dateTime, tasks.dateUpdated desc, tasks.rank,"
        val order = if (sortBy == SortBy.MANUALLY) {
            "tasks.rank, tasks.dateDue is not null desc, tasks.dateDue, dateTime is not null desc, dateTime,"
        }
        else {
            defaultOrder
        }
        val groupBy = param.groupBy

        val order_clause = when (groupBy) {
            GroupBy.DATE -> {
                // Manual sorting by date puts starred tasks first, ordered by rank, and the rest
                // by due date, then rank.
                if (sortBy == SortBy.MANUALLY) "starred desc, case starred when 1 then tasks.rank end, tasks.dateDue is not null desc, tasks.dateDue, tasks.rank, dateTime is not null desc, dateTime," else defaultOrder
            }
            GroupBy.DEFAULT -> {
                defaultOrder
            }
            GroupBy.PROJECT -> {
                "p.rank is null, p.rank, $order"
            }
            GroupBy.CONTEXT -> {
                "c.rank is null, c.rank, $order"
            }
            else -> order
        }
        // Completed tasks always sort after open ones, most recently completed first.
        val orderBy = "order by completed, tasks.dateCompleted desc,  $order_clause tasks.dateUpdated desc, tasks.dateCreated desc"
        // A non-zero listId2 caps the row count; 0 means no limit.
        query = "$query $where $orderBy ${if (param.listId2 != 0) "limit ${param.listId2}" else ""}"
        return SimpleSQLiteQuery(query)
    }

    /**
     * Project, context and tag clauses are joined with form.filterType and then parenthesised, so
     * the due-date and completed conditions apply to the whole group.
     */
    private fun buildFilterClause(form: FilterForm): String {
        val filterClause = ArrayList<String>()

        val projectClause = buildIdInClause(form.projects, form.projectsNot, "tasks.projectId")
        if (projectClause != null) {
            filterClause.add(projectClause)
        }

        val contextClause = buildIdInClause(form.contexts, form.contextsNot, "tasks.contextId")
        if (contextClause != null) {
            filterClause.add(contextClause)
        }

        form.tags?.split(",")?.let { tags ->
            // check if user has selected "not selected tag" filter
            val hasNoTags = tags.contains("-1")

            val idsStr = tags
                    .filter(noIdFilter)
                    .joinToString(",") { id -> "\"$id\"" }

            filterClause.add(buildTagCountClause(idsStr, tags.filter(noIdFilter).size, hasNoTags, form.tagsNot ?: false, form.tagsType!!))
        }

        var where = filterClause.joinToString(" ${form.filterType} ") { "($it)" }
        if (where.isNotEmpty()) {
            where = "($where)"
        }

        // filter by date due; -1 selects tasks without a due date
        if (form.days == -1) {
            where = appendAnd(where, "tasks.dateDue is null")
        }
        else if (form.days != null) {
            val calendar = DateHelper.clearTime(Calendar.getInstance())
            // days = N keeps tasks due before the start of day N + 1, overdue included. For
            // example, 0 means due today or earlier.
            calendar.add(Calendar.DATE, form.days!! + 1)
            where = appendAnd(where, "tasks.dateDue < '${DateHelper.formatIsoDateTime(calendar.time)}'")
        }

        // filter by completed status
        if (form.includeCompleted != true) {
            where = appendAnd(where, "not tasks.completed")
        }
        return where
    }

    /**
     * "-1" in the list means "no value". For a negated list, null rows are ORed back in, because
     * SQL "not in" never matches a null column. If "-1" is also present, they are excluded
     * instead. Returns null when there is nothing to add.
     */
    private fun buildIdInClause(idString: String?, not: Boolean?, columnName: String): String? {
        var w = ""
        if (idString != null) {
            val list = idString.split(",")
            // -1 stands for "no value selected"
            val containsNull = list.contains("-1")

            val idsStr = list
                    .filter(noIdFilter)
                    .joinToString(",") { id -> "\"$id\"" }
            if (idsStr.isNotEmpty()) {
                w = "$columnName ${if (not == true) "not in" else "in"} ($idsStr)"
            }

            if (containsNull) {
                w = if (not == true) {
                    appendAnd(w, "$columnName is not null")
                } else {
                    appendOr(w, "$columnName is null")
                }
            } else if (not == true) {
                w = appendOr(w, "$columnName is null")
            }
        }
        return if (w.isNotEmpty()) w else null
    }

    /**
     * AND mode requires every listed tag (count equals tagSize), and OR mode any of them (count >
     * 0). Negated, AND means not all of them and OR means none. containsNull ORs in untagged
     * tasks, or when negated ANDs them out.
     */
    private fun buildTagCountClause(tagIds: String, tagSize: Int, containsNull: Boolean, not: Boolean, clauseType: UserFilterType): String {
        var countClause = ""
        if (tagIds.isNotEmpty()) {
            val tagCountClause = "(select count() from task_tag where task_tag.taskId = tasks.id and task_tag.tagId in ($tagIds))"
            if (not) {
                countClause = if (clauseType == UserFilterType.AND) {
                    "$tagCountClause != $tagSize"
                } else {
                    "$tagCountClause = 0"
                }
            } else if (clauseType == UserFilterType.AND) {
                countClause = "$tagCountClause = $tagSize"
            } else {
                countClause = "$tagCountClause > 0"
            }
        }
        if (containsNull) {
            val noTagsClause = "(select count() from task_tag where task_tag.taskId = tasks.id) ${if (not) "!=" else "="} 0"
            if (countClause.isNotEmpty()) {
                countClause = "$countClause ${if (not) "AND" else "OR"} $noTagsClause"
            } else {
                countClause = noTagsClause
            }
        }
        return countClause
    }
}
