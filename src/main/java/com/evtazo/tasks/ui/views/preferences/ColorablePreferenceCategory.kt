/*
 * Preference category header that recolors its title view every time the preference is bound to a
 * view holder.
 */
package com.evtazo.tasks.ui.views.preferences

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import app.core.ViewHelper

/**
 * Category header whose title takes ViewHelper.themedColor(context).
 */
class ColorablePreferenceCategory : PreferenceCategory {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // A custom layout may lack the title view, so the color is set only when one is found.
        // Holders are reused, so each bind sets it again.
        val title = holder.findViewById(android.R.id.title)
        if (title != null) {
            (title as TextView).setTextColor(ViewHelper.themedColor(context))
        }
    }

}
