package app.filter2

import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.entities.enums.GroupBy
import com.evtazo.tasks.entities.enums.SortBy

/**
 * The main-list filter row (table `filter`): listId is the column userFilterId, starred is stuff,
 * overdue is noProject, hidden is noContext, repeating is noTags and reversed is showCompleted.
 * archived (include completed and archived tasks) and listId2 (row limit, 0 = none) are not stored.
 */
class FilterCriteria(
    var id: Long? = null,
    var contextId: Long? = null,
    var projectId: Long? = null,
    var listId: Long? = null,
    @get:JvmName("isStarred") var starred: Boolean = false,
    @get:JvmName("isOverdue") var overdue: Boolean = false,
    @get:JvmName("isHidden") var hidden: Boolean = false,
    @get:JvmName("isRepeating") var repeating: Boolean = false,
    var dateRange: DateRange? = null,
    var groupBy: GroupBy? = GroupBy.DEFAULT,
    var sortBy: SortBy? = SortBy.DATE,
    @get:JvmName("isReversed") var reversed: Boolean = false
) {
    var archived = false

    var listId2 = 0

    fun isNew(): Boolean = id == null

    /** True when any criterion other than the user list is set. */
    fun hasCriteria(): Boolean = projectId != null || contextId != null || starred || overdue || hidden || repeating || dateRange != null
}
