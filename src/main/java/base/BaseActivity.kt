package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's plain activities: window set-up, then the layout, then the theme, then the
 * content.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun setupWindow() {
    }

    open fun applyTheme() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The manifest's AppTheme is the dark one; the light variant is set first when the setting asks for it.
        if (app.core.AppPrefs.isLightTheme(this)) setTheme(com.evtazo.tasks.R.style.AppThemeLight)
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(getLayoutId())
        applyTheme()
        initView(savedInstanceState)
    }
}
