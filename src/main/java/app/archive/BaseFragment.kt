package app.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's full-screen fragments: inflates getLayoutId(), then runs the set-up hooks a
 * screen overrides, in this order: initFromArguments, setupViews, onViewCreated, onInitView,
 * setupContent, setupListeners, applyTheme. On resume a screen may pop itself (popIfSent); the view
 * cache is cleared with the view.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun initFromArguments(view: View) {
    }

    open fun setupViews(view: View) {
    }

    open fun onViewCreated(view: View) {
    }

    open fun onInitView(view: View) {
    }

    open fun setupContent(view: View) {
    }

    open fun setupListeners(view: View) {
    }

    open fun applyTheme(view: View) {
    }

    open fun clearViewCache() {
    }

    open fun popIfSent() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFromArguments(view)
        setupViews(view)
        onViewCreated(view)
        onInitView(view)
        setupContent(view)
        setupListeners(view)
        applyTheme(view)
    }

    override fun onResume() {
        super.onResume()
        popIfSent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
