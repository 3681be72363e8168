/*
 * Shows a status bar with two panels: a chip row that sums up the active filter, and a search box.
 * bindFilter rebuilds the chips from a FilterForm and expands or collapses the panels with
 * animations. Tapping a chip clears that one criterion through the activity-scoped
 * FilterViewModel. Typed search text is debounced through a Handler message and then passed to the
 * MainActivity's mainFragment. The searchCompleted flag is shared by the text watcher, the toggle
 * button and each scheduled message.
 */
package app.duedate

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.core.AppPrefs
import app.core.ViewHelper
import app.filter.FilterViewModel
import app.filter2.FilterForm
import app.utils.ViewUtils
import com.google.android.material.chip.ChipGroup
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.ui.activities.MainActivity

/**
 * The shadow view is made visible whenever a panel is shown and set to INVISIBLE when one
 * collapses.
 */
class FilterStatusController(
    private val statusRootView: View,
    private val shadow: View,
    val activity: FragmentActivity
) {

    /**
     * This is the `what` code of the single pending search message, so removeMessages can drop it
     * before a new one is posted.
     */
    private val SEARCH_MESS = 1001
    /**
     * It is lazy so the provider is first touched on a click or tag removal, not during
     * construction; the activity scope shares one FilterViewModel with the rest of that activity.
     */
    private val viewModel: FilterViewModel by lazy { ViewModelProvider(activity).get(FilterViewModel::class.java) }
    private val filterChips: ChipGroup = statusRootView.findViewById(R.id.statusChipGroup)
    private val contentLayout: ConstraintLayout = statusRootView.findViewById(R.id.statusContent)
    private val searchLayout: ConstraintLayout = statusRootView.findViewById(R.id.statusSearch)
    /**
     * The callback runs once after the next content expand animation and is then cleared; a
     * collapse also discards it.
     */
    private var expandCallback: (() -> Unit)? = null
    /**
     * This mirrors the completed-toggle button; its value is copied into each message when the
     * message is scheduled.
     */
    private var searchCompleted = false
    /**
     * The Handler is bound to the looper of the thread that builds this controller; returning true
     * from the callback marks the message as handled.
     */
    private val handler: Handler = Handler { message -> handleSearchMessage(message) }

    init {
        // Each fixed chip, and the date range label below it, clears only its own criterion in the
        // view model.
        filterChips.findViewById<TextView>(R.id.userFilterName).setOnClickListener { v ->
            onUserFilterClick(v)
        }
        filterChips.findViewById<TextView>(R.id.contextName).setOnClickListener { v ->
            onContextClick(v)
        }
        filterChips.findViewById<TextView>(R.id.projectName).setOnClickListener { v ->
            onProjectClick(v)
        }
        filterChips.findViewById<TextView>(R.id.stuffName).setOnClickListener { v ->
            onStuffClick(v)
        }
        statusRootView.findViewById<TextView>(R.id.mainStatusDateRange).setOnClickListener{ v->
            onDateRangeClick(v)
        }
        searchLayout.findViewById<ImageView>(R.id.searchBack).setOnClickListener { v ->
            onBackClick(v)
        }
        searchLayout.findViewById<ImageView>(R.id.searchCompletedToggle).setOnClickListener { v ->
            onSearchToggleClick(v)
        }
        val searchEdit = searchLayout.findViewById<EditText>(R.id.searchEditText)

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // The watcher only reacts while search is shown. Because showSearch makes the
                // panel visible before it empties the text, opening search also schedules a search
                // for "".
                if (searchLayout.visibility == View.VISIBLE) {
                    val text = editable?.toString() ?: ""
                    // INVISIBLE rather than GONE keeps the clear icon's space, so the layout does
                    // not jump.
                    searchLayout.findViewById<ImageView>(R.id.searchClear).visibility =
                        if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                    scheduleSearch(text, searchCompleted)
                }
            }

        })
        searchLayout.findViewById<ImageView>(R.id.searchClear).setOnClickListener { view ->
            onSearchClearClick(view)
        }
    }

    fun isAnimating(): Boolean {
        // This only reports a view animation attached to the content panel, not to the search
        // panel.
        return contentLayout.animation != null
    }

    private fun scheduleSearch(text: String, stopped: Boolean, delay: Long = 300) {
        // This debounces input: typing "a", "ab", "abc" within 300 ms leaves one message, for
        // "abc", delivered 300 ms after the last change.
        handler.removeMessages(SEARCH_MESS)
        val m = Message()
        m.what = SEARCH_MESS
        m.data.putString("search_text", text)
        m.data.putBoolean("search_completed", stopped)
        handler.sendMessageDelayed(m, delay)
    }

    /** Drops a search still waiting for its delay, once the list's view is gone. */
    fun cancelSearch() {
        handler.removeMessages(SEARCH_MESS)
    }

    private fun handleSearchMessage(message: Message): Boolean {
        // The cast requires the activity to be a MainActivity. Unlike onBackClick, there is no
        // fallback here.
        val f = (activity as MainActivity).mainFragment
        // The defaults apply only if a key is missing; scheduleSearch always writes both keys.
        val text = message.data.getString("search_text", "")
        val searchCompleted = message.data.getBoolean("search_completed", false)
        f.applySearch(text, searchCompleted)
        return true
    }

    private fun clearFilterViews() {
        // the first four chips are fixed and only hidden; later ones are tag chips and get removed
        for (i in filterChips.childCount - 1 downTo 0) {
            if (i < 4) {
                filterChips.getChildAt(i).visibility = View.GONE
            } else {
                filterChips.removeViewAt(i)
            }
        }
        // This also hides the search panel and the date range label, so bindFilter starts from an
        // empty bar.
        searchLayout.visibility = View.GONE
        contentLayout.findViewById<TextView>(R.id.mainStatusDateRange).visibility = View.GONE
    }

    fun showSearch(toggled: Boolean) {
        // The order matters: the content panel is hidden, the toggle and text are reset, and focus
        // and the keyboard wait until the expand animation ends.
        contentLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        updateSearchToggle(toggled)
        searchLayout.findViewById<EditText>(R.id.searchEditText).setText("")
        shadow.visibility = View.VISIBLE
        ViewHelper.animateExpand(searchLayout) {
            focusSearchField()
        }
    }

    private fun focusSearchField() {
        searchLayout.findViewById<EditText>(R.id.searchEditText).requestFocus()
        ViewHelper.toggleKeyboard(activity, searchLayout.findViewById(R.id.searchEditText))
    }

    private fun updateSearchToggle(toggled: Boolean) {
        // Full alpha means completed items are included in the search; 0.3 dims the icon to show
        // the option is off.
        searchCompleted = toggled
        searchLayout.findViewById<ImageView>(R.id.searchCompletedToggle).alpha =
            if (toggled) 1f else 0.3f
    }

    private fun onUserFilterClick(v: View) {
        viewModel.setListId(null)
    }

    private fun onContextClick(v: View) {
        viewModel.setContext(null)
    }

    private fun onProjectClick(v: View) {
        viewModel.setProject(null)
    }

    private fun onStuffClick(v: View) {
        viewModel.setExcludeAll(false)
    }

    private fun onDateRangeClick(v: View) {
        viewModel.setDateRange(null)
    }

    private fun onBackClick(v: View) {
        val mainFragment = (activity as? MainActivity)?.mainFragment
        mainFragment?.handleBack()
    }

    private fun onSearchToggleClick(v: View) {
        // The toggle flips first, so the message carries the new value. A delay of 0 replaces any
        // pending debounced search and runs it at once.
        updateSearchToggle(!searchCompleted)
        scheduleSearch(
            searchLayout.findViewById<EditText>(R.id.searchEditText).text.toString(),
            searchCompleted,
            0
        )
    }

    private fun onSearchClearClick(view: View) {
        // Emptying the field fires the watcher, which hides this icon and schedules a search for
        // "".
        searchLayout.findViewById<EditText>(R.id.searchEditText).setText("")
        focusSearchField()
    }

    fun setExpandCallback(expandCallback: () -> Unit) {
        this.expandCallback = expandCallback
    }

    fun bindFilter(filter: FilterForm) {
        // With an active filter, every chip is rebuilt from scratch. With none, whichever panel is
        // visible is collapsed, the content panel before the search panel.
        if (filter.hasActiveFilter()) {
            shadow.visibility = View.VISIBLE
            clearFilterViews()
            // A single theme-dependent color is reused for every chip that has no color of its
            // own.
            val textColor =
                if (AppPrefs.isLightTheme(filterChips.context)) R.color.text_dark_lighter else R.color.text_light_darker
            val criteria = filter.criteria
            if (criteria.listId != null) {
                filterChips.findViewById<TextView>(R.id.userFilterName).visibility = View.VISIBLE
                filterChips.findViewById<TextView>(R.id.userFilterName).text = filter.name
                val color = filter.color
                // A non-empty filter color tints the chip's drawables; otherwise the chip only
                // gets the theme text color.
                if (!color.isNullOrEmpty()){
                    val iconColor = ViewHelper.safeParseColor(color)
                    ViewHelper.tintTextDrawables(filterChips.findViewById<TextView>(R.id.userFilterName), iconColor)
                }else{
                    ViewHelper.setTextColorRes(
                        filterChips.findViewById<TextView>(R.id.userFilterName),
                        textColor
                    )
                }
            }
            if (criteria.starred) {
                filterChips.findViewById<TextView>(R.id.stuffName).visibility = View.VISIBLE
                ViewHelper.setTextColorRes(
                    filterChips.findViewById<TextView>(R.id.stuffName),
                    textColor
                )
            }
            // The project chip shows filter.query when projectId is set. Otherwise, if overdue is
            // set, it shows the no-project string.
            if (criteria.projectId != null) {
                filterChips.findViewById<TextView>(R.id.projectName).visibility = View.VISIBLE
                filterChips.findViewById<TextView>(R.id.projectName).text = filter.query
                ViewHelper.setTextColorRes(
                    filterChips.findViewById<TextView>(R.id.projectName),
                    textColor
                )
            } else if (criteria.overdue) {
                filterChips.findViewById<TextView>(R.id.projectName).visibility = View.VISIBLE
                filterChips.findViewById<TextView>(R.id.projectName)
                    .setText(R.string.common_no_project)
                ViewHelper.setTextColorRes(
                    filterChips.findViewById<TextView>(R.id.projectName),
                    textColor
                )
            }
            // The context chip follows the same pattern: it shows filter.icon for a contextId, or
            // the no-context string when hidden is set.
            if (criteria.contextId != null) {
                filterChips.findViewById<TextView>(R.id.contextName).visibility = View.VISIBLE
                filterChips.findViewById<TextView>(R.id.contextName).text = filter.icon
                ViewHelper.setTextColorRes(
                    filterChips.findViewById<TextView>(R.id.contextName),
                    textColor
                )
            } else if (criteria.hidden) {
                filterChips.findViewById<TextView>(R.id.contextName).visibility = View.VISIBLE
                filterChips.findViewById<TextView>(R.id.contextName)
                    .setText(R.string.common_no_context)
                ViewHelper.setTextColorRes(
                    filterChips.findViewById<TextView>(R.id.contextName),
                    textColor
                )
            }
            if (criteria.dateRange != null) {
                contentLayout.findViewById<TextView>(R.id.mainStatusDateRange).visibility = View.VISIBLE
                contentLayout.findViewById<TextView>(R.id.mainStatusDateRange).text =
                    criteria.dateRange!!.getName(filterChips.context)
                // COMPLETED, STARRED and NO_DATE each get their own end icon; every other range
                // uses the due date icon.
                val icon = when(criteria.dateRange){
                    DateRange.COMPLETED -> R.drawable.icon_settings_completed_round_medium
                    DateRange.STARRED -> R.drawable.icon_star_medium_round
                    DateRange.NO_DATE -> R.drawable.icon_no_date_filter
                    else -> R.drawable.icon_due_date_medium_round
                }
                contentLayout.findViewById<TextView>(R.id.mainStatusDateRange).setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0, icon, 0)
                ViewHelper.setTextColorRes(
                    contentLayout.findViewById<TextView>(R.id.mainStatusDateRange),
                    textColor
                )
            }

            //group chip
            if (!criteria.repeating){
                // When not repeating, one removable chip is added per selected tag. They land
                // after the four fixed chips, so the next clearFilterViews removes them.
                // selectedTags must be non-null here.
                for (t in filter.selectedTags!!) {
                    ViewHelper.createTagChip(t, filterChips, filter = true) {
                        viewModel.removeTag(t)
                    }
                }
            } else {
                // When repeating, a single "no tags" chip stands in for the tag list, and its
                // removal goes through removeTag too.
                val t = Tag.createNoTags(activity)
                ViewHelper.createTagChip(t, filterChips, filter = true) {
                    viewModel.removeTag(t)
                }
            }

            // The panel only animates open from GONE. Rebinding while it is already shown just
            // refreshes the chips and leaves the callback pending.
            if (contentLayout.visibility == View.GONE) {
                ViewHelper.animateExpand(contentLayout) {
                    expandCallback?.invoke()
                    expandCallback = null
                }
            }
        } else if (ViewUtils.isVisible(contentLayout)) {
            // Chips are cleared only after the collapse finishes, so they stay visible while the
            // panel shrinks.
            ViewHelper.animateCollapse(contentLayout) {
                clearFilterViews()
                expandCallback = null
                contentLayout.visibility = View.GONE
                shadow.visibility = View.INVISIBLE
            }
        } else if (ViewUtils.isVisible(searchLayout)){
            // This collapses the search panel without touching its text or the toggle; showSearch
            // resets both the next time it opens.
            ViewHelper.animateCollapse(searchLayout) {
                shadow.visibility = View.INVISIBLE
                expandCallback = null
            }
        }
    }
}
