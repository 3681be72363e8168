/*
 * Base preference row that recolors its title, summary and icon from ViewHelper colors each time
 * the row is bound, after the library has filled the standard views. ColorPreference builds on it
 * by calling super.onBindViewHolder first and then adding its own icon tinting.
 */
package com.evtazo.tasks.ui.views.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.core.ViewHelper;

public class ColorablePreference extends Preference {
    public ColorablePreference(Context context) {
        super(context);
    }

    public ColorablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorablePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ColorablePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Recoloring happens only when the layout has both a summary and a title view. A row
        // lacking either keeps the library colors, icon included.
        View summaryView = holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            TextView summary = (TextView) summaryView;
            View titleView = holder.findViewById(android.R.id.title);
            if (titleView != null) {
                TextView title = (TextView) titleView;
                // title color with the default for the second argument
                int titleColor = ViewHelper.INSTANCE.textColor(getContext(), false);
                if (title != null) {
                    title.setTextColor(titleColor);
                }
                if (summary != null) {
                    // The summary uses the same helper with true, so its color can differ from the
                    // title's.
                    summary.setTextColor(ViewHelper.INSTANCE.textColor(getContext(), true));
                }
                // The icon is optional in the layout; when it is present it gets the shared icon
                // tint.
                View iconView = holder.findViewById(android.R.id.icon);
                if (iconView != null) {
                    ViewHelper.INSTANCE.tintImage((ImageView) iconView, ViewHelper.INSTANCE.tintIconColor(getContext()));
                }
            }
        }
    }
}
