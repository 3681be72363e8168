package app.filter2

import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.entities.enums.UserFilterType
import org.threeten.bp.LocalDate

/**
 * What the task lists are filtered by: the stored criteria, the selected tags, a calendar day
 * (attachment) and, for a user list, that list's clauses. query and icon carry the names of the
 * selected project and context.
 */
class FilterForm {
    var criteria = FilterCriteria()
    var selectedTags: MutableSet<Tag> = mutableSetOf()
    var attachment: LocalDate? = null

    var name: String? = null
    var filterType: UserFilterType? = null
    var color: String? = null
    var projects: String? = null
    var projectsNot: Boolean? = null
    var contexts: String? = null
    var contextsNot: Boolean? = null
    var tags: String? = null
    var tagsType: UserFilterType? = null
    var tagsNot: Boolean? = null
    var days: Int? = null
    var includeCompleted: Boolean? = null
    var query: String? = null
    var icon: String? = null

    fun hasActiveFilter(): Boolean =
        criteria.listId != null || criteria.hasCriteria() || selectedTags.isNotEmpty() || attachment != null

    /** Takes the clauses of a saved user list and selects it. */
    fun copyFrom(userFilter: UserFilter) {
        criteria.listId = userFilter.id
        name = userFilter.name
        filterType = userFilter.filterType
        color = userFilter.color
        projects = userFilter.projects
        projectsNot = userFilter.projectsNot
        contexts = userFilter.contexts
        contextsNot = userFilter.contextsNot
        tags = userFilter.tags
        tagsType = userFilter.tagsType
        tagsNot = userFilter.tagsNot
        days = userFilter.days
        includeCompleted = userFilter.includeCompleted
    }
}
