/*
 * Shows archived projects in a list grouped under year headers, with a search layout that takes
 * the toolbar's place and filters the list as the user types. setupViews tints the views for the
 * light or dark theme. setupContent adds the search menu item, wires the adapter and runs an
 * unfiltered load. Each text change goes through a 300 ms Handler debounce into filterProjects,
 * which swaps the observed database LiveData and rebuilds the header-and-project list in
 * buildListItems. Tapping a project stores it as the selected project in the activity-scoped
 * ProjectsViewModel and then opens ArchiveTasksBottomSheet; tapping a year header fills the search
 * field with that header's name.
 */
package app.archive

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import app.navigation.BackPressHandler
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.ViewHelper
import app.filter.ProjectsViewModel
import app.ui.adapters.MixedEntityAdapter
import app.ui.sheets.ArchiveTasksBottomSheet
import app.utils.ViewUtils
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.IdEntity
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport

class ArchiveFragment : BaseFragment(), BackPressHandler {

    /**
     * Scoped to the activity rather than the fragment, so anything else that asks the activity's
     * ViewModelProvider for ProjectsViewModel gets this same instance, and the selected project
     * outlives this fragment's view.
     */
    private val viewModel: ProjectsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ProjectsViewModel::class.java)
    }

    /**
     * Created in setupContent, and buildListItems submits to it, so no list can be shown before
     * setupContent has run.
     */
    private lateinit var adapter: MixedEntityAdapter

    /**
     * The LiveData currently observed, kept so filterProjects can detach it before it observes the
     * next query's result.
     */
    private var projectsLiveData: LiveData<*>? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_archive

    override fun setupViews(view: View) {
        super.setupViews(view)
        val ctx = requireContext()

        // The light theme uses the darker text colors and the dark theme the lighter ones, for the
        // empty-state icon, its text drawables and the search field.
        val isLight = AppPrefs.isLightTheme(ctx)
        val textTint = ContextCompat.getColor(
            ctx,
            if (isLight) R.color.text_dark_lighter else R.color.text_light_darker
        )

        // Empty archive icon
        ViewHelper.tintImage(view.findViewById<ImageView>(R.id.archive_empty_view_icon), textTint)

        // Empty archive text
        view.findViewById<TextView>(R.id.archive_empty_view_text).apply {
            ViewHelper.tintTextDrawables(this, textTint)
        }

        // Search layout
        val iconTint = ViewHelper.tintIconColor(ctx)
        view.findViewById<ConstraintLayout>(R.id.main_search_layout).apply {
            setBackgroundColor(ContextCompat.getColor(ctx,
                    if (isLight) R.color.colorPrimaryLight else R.color.colorPrimary))
        }

        ViewHelper.tintImage(view.findViewById<ImageView>(R.id.search_back_button), iconTint)
        ViewHelper.tintImage(view.findViewById<ImageView>(R.id.search_clear_button), iconTint)
        ViewHelper.tintCursor(view.findViewById<EditText>(R.id.search_edit_text))
        view.findViewById<EditText>(R.id.search_edit_text).setTextColor(ContextCompat.getColor(ctx,
            if (isLight) R.color.text_dark else R.color.text_light
        ))
        view.findViewById<EditText>(R.id.search_edit_text).setHintTextColor(ContextCompat.getColor(ctx,
                R.color.text_light_darker))
    }

    override fun setupContent(view: View) {
        // header title
        view.findViewById<TextView>(R.id.toolbar_title).setText(R.string.menu_tasks_show_archive)

        // set up the search layout
        setupSearchViews(view)

        // The search item is added in code with the ID menu_action_search, which is the only ID
        // onMenuSearchClicked handles.
        val item = view.findViewById<Toolbar>(R.id.toolbar).menu.add(0, R.id.menu_action_search, 0, R.string.menu_tasks_search)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        view.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { menuItem -> onMenuSearchClicked(view, menuItem) }

        // adapter + recycler
        adapter = MixedEntityAdapter(ArrayList(), activity as MainActivity)
        // The adapter holds both Project and DateRange items, so the click handler branches on the
        // entity type; any other type is ignored.
        adapter.setOnItemClickListener { entity, clickedView ->
            when (entity) {
                is Project -> {
                    // select the project and show its bottom sheet
                    val ls = viewModel.getSelectedProject() as MutableLiveData<Project>
                    // The selection is set before the sheet is shown, so it is already in the
                    // ViewModel when the sheet is created.
                    ls.value = entity
                    val sheet = ArchiveTasksBottomSheet()
                    sheet.show(requireActivity().supportFragmentManager, "bottom_sheet_dialog")
                }
                is DateRange -> {
                    // when year header clicked, populate search with that year and perform search
                    setSearchVisible(view, true)
                    val name = entity.getName(requireContext())
                    // Setting the text fires the search field's TextWatcher, so this queues a
                    // debounced search for the header name; a name that parses to a year in
                    // 2000..2100 then searches by tag.
                    view.findViewById<ConstraintLayout>(R.id.main_search_layout).findViewById<EditText>(R.id.search_edit_text).setText(name)
                    // move cursor to end
                    view.findViewById<ConstraintLayout>(R.id.main_search_layout).findViewById<EditText>(R.id.search_edit_text).setSelection(name.length)
                }
            }
        }

        view.findViewById<RecyclerViewEmptySupport>(R.id.archive_recycler_view).setAdapter(adapter)
        view.findViewById<RecyclerViewEmptySupport>(R.id.archive_recycler_view).setEmptyView(view.findViewById<LinearLayout>(R.id.archive_empty_view))
        view.findViewById<RecyclerViewEmptySupport>(R.id.archive_recycler_view).setHasFixedSize(true)

        // initial load without a query
        filterProjects(null)
    }

    override fun onDestroyView() {
        // Drops a pending debounced search so its callback cannot call filterProjects, which needs
        // viewLifecycleOwner, after the view is destroyed.
        searchHandler.removeMessages(searchMessageWhat)
        super.onDestroyView()
    }

    /**
     * Returns true to consume the back press only when it closed the search layout; otherwise
     * false, so back handling continues elsewhere.
     */
    override fun onBackPressed(): Boolean {
        if (isSearchVisible()) {
            setSearchVisible(requireView(), false)
            return true
        }
        return false
    }

    // Debounces search input using a delayed message
    private val searchMessageWhat = 1001
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment; the
     * callback reads the text that searchDelayed packed, and an empty default is treated by
     * filterProjects as no query.
     */
    private val searchHandler = Handler(Handler.Callback { msg ->
        val text = msg.data.getString("search_text", "")
        filterProjects(text)
        return@Callback true
    })

    private fun searchDelayed(text: String, delay: Long = 300) {
        // Cancelling the pending message first means only the last text within the delay is
        // searched: typing "a" then "ab" 100 ms apart runs one search, for "ab", 300 ms after the
        // second key.
        searchHandler.removeMessages(searchMessageWhat)
        val m = Message()
        m.what = searchMessageWhat
        m.data.putString("search_text", text)
        searchHandler.sendMessageDelayed(m, delay)
    }

    private fun setupSearchViews(view: View) {
        // the search layout holds the search field, a back button and a clear button
        view.findViewById<ConstraintLayout>(R.id.main_search_layout).apply {
            findViewById<ImageView>(R.id.search_extra_icon).visibility = View.GONE
            findViewById<ImageView>(R.id.search_back_button).setOnClickListener {
                // close search
                setSearchVisible(view, false)
            }

            findViewById<EditText>(R.id.search_edit_text).addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: ""
                    // INVISIBLE rather than GONE keeps the clear button's space in the layout
                    // while the field is empty.
                    findViewById<ImageView>(R.id.search_clear_button).visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE
                    searchDelayed(text)
                }
            })

            findViewById<ImageView>(R.id.search_clear_button).setOnClickListener {
                // Clearing goes through the TextWatcher as well, so it hides the clear button and
                // queues a search for empty text, which reloads all projects.
                findViewById<EditText>(R.id.search_edit_text).setText("")
                // after clearing, focus the field so keyboard can be shown
                focusSearchField(this)
            }
        }
    }

    private fun onMenuSearchClicked(view: View, item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_action_search) {
            setSearchVisible(view, true)
            return true
        }
        return false
    }

    private fun isSearchVisible(): Boolean {
        // Gives false when the fragment has no view or the search layout isn't found, instead of
        // throwing.
        return view?.let { v ->
            v.findViewById<ConstraintLayout>(R.id.main_search_layout)?.let { it1 -> ViewUtils.isVisible(it1) } == true
        } == true
    }

    private fun filterProjects(query: String?) {
        // update empty text depending on query
        view?.findViewById<TextView>(R.id.archive_empty_view_text)?.let { tv ->
            tv.text = if (query.isNullOrEmpty()) getString(R.string.archive_empty) else getString(R.string.search_no_results)
        }

        val list = if (query.isNullOrEmpty()) {
            AppDatabase.getInstance().getProjectDao().getAllProjects()
        } else {
            // A query that parses to a year between 2000 and 2100 searches by year
            val maybeYear = AppUtils.toIntOrZero(query)
            if (maybeYear in 2000..2100) {
                AppDatabase.getInstance().getProjectDao().searchProjectsByTag(maybeYear.toString())
            } else {
                AppDatabase.getInstance().getProjectDao().searchProjects(query)
            }
        }

        // Detaching the previous query's LiveData keeps its later emissions from overwriting the
        // list, and observing on viewLifecycleOwner ends the observation along with the view.
        projectsLiveData?.removeObservers(viewLifecycleOwner)
        projectsLiveData = list
        list.observe(viewLifecycleOwner, Observer { projects ->
            // group projects by year
            buildListItems(projects)
        })
    }

    // Build a list of IdEntity where DateRange (year header) entries are inserted before projects of that year
    private fun buildListItems(projects: List<Project>) {
        val listItems = ArrayList<IdEntity>()

        // Headers follow the order the DAO returns: a new header starts whenever the year differs
        // from the last one seen, so interleaved years repeat a header. For example, years 2024,
        // 2024, 2023 give [2024 header, p1, p2, 2023 header, p3].
        var currentYear: Int? = null
        for (p in projects) {
            val dt = DateHelper.parseIsoDateTime(p.dateUpdated)
            // The year is getYear() plus 1900, so 124 becomes 2024; when parseIsoDateTime returns
            // null, the project is added without a header, under whatever group precedes it.
            var year = if (dt != null) dt.getYear() + 1900 else null
            if (year != null && (currentYear == null || year != currentYear)) {
                // add year header as DateRange
                listItems.add(DateRange(year.toLong(), null, year.toString()))
                currentYear = year
            }
            listItems.add(p)
        }

        adapter.submitList(listItems)
    }

    private fun focusSearchField(view: View) {
        view.findViewById<EditText>(R.id.search_edit_text).requestFocus()
        // Callers pass either the search layout or the EditText itself; View.findViewById also
        // matches the view's own ID, so both resolve to the field.
        ViewHelper.toggleKeyboard(requireContext(), view.findViewById<EditText>(R.id.search_edit_text))
    }

    private fun setSearchVisible(view: View, visible: Boolean) {
        if (visible) {
            // Returning early when the layout is already shown avoids replaying the animations,
            // for instance on a header click made while searching.
            if (isSearchVisible()) return

            // collapse the toolbar, then show the search layout
            ViewHelper.animateCollapse(view.findViewById<Toolbar>(R.id.toolbar)) {
                ViewHelper.animateExpand(view.findViewById<ConstraintLayout>(R.id.main_search_layout)) {
                    val editText = view.findViewById<ConstraintLayout>(R.id.main_search_layout).findViewById<EditText>(R.id.search_edit_text)
                    focusSearchField(editText)
                }
            }
        } else {
            // hide keyboard
            ViewHelper.hideKeyboardFrom(requireContext(), view.findViewById<ConstraintLayout>(R.id.main_search_layout).findViewById<EditText>(R.id.search_edit_text))

            if (!isSearchVisible()) return
                // collapse the search layout and restore the toolbar
                ViewHelper.animateCollapse(view.findViewById<ConstraintLayout>(R.id.main_search_layout)) {
                    ViewHelper.animateExpand(view.findViewById<Toolbar>(R.id.toolbar)) {
                        // The text is cleared only after the toolbar is back; through the
                        // TextWatcher this queues an empty search that restores the full list.
                        view.findViewById<ConstraintLayout>(R.id.main_search_layout).findViewById<EditText>(R.id.search_edit_text).setText("")
                    }
                }
        }
    }
}
