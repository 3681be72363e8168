package app.archive

import com.evtazo.tasks.R

/** The help screen from the menu: a title and the help text. */
class HelpFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_help
}
