/*
 * Seek-bar preference row that tints its thumb and progress track with the themed accent color and
 * recolors the title, value label, summary and icon on every bind. The title and value color
 * depends on whether the preference is enabled, while the summary always takes the secondary text
 * color. Views are looked up by id and each step is skipped when its view is missing, except the
 * icon, which is passed straight to ViewHelper.
 */
package com.evtazo.tasks.ui.views.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import com.evtazo.tasks.R;

import app.core.AppPrefs;
import app.core.ViewHelper;

public final class ColorableSeekBarPreference extends SeekBarPreference {
    public ColorableSeekBarPreference(Context context) {
        super(context);
    }

    public ColorableSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorableSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ColorableSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        SeekBar seekbar = (SeekBar) holder.findViewById(R.id.seekbar);
        TextView valueText = (TextView) holder.findViewById(R.id.seekbar_value);
        TextView summaryText = (TextView) holder.findViewById(android.R.id.summary);
        TextView titleText = (TextView) holder.findViewById(android.R.id.title);

        // Starts as the disabled-state color and is replaced below only when the preference is
        // enabled, so a disabled row shows a greyed title and value.
        int textColor = ContextCompat.getColor(getContext(), R.color.disabled_state);
        // The thumb and progress drawables are tinted separately, each only when the seek bar
        // exists and has that drawable. Both get a single-color list, so the tint is the same in
        // every state.
        if ((seekbar != null ? seekbar.getThumb() : null) != null) {
            Drawable thumb = DrawableCompat.wrap(seekbar.getThumb());
            DrawableCompat.setTintList(thumb, ColorStateList.valueOf(
                    ViewHelper.INSTANCE.themedColor(getContext(), AppPrefs.getAccentColor(getContext()))));
        }

        if ((seekbar != null ? seekbar.getProgressDrawable() : null) != null) {
            Drawable progress = DrawableCompat.wrap(seekbar.getProgressDrawable());
            DrawableCompat.setTintList(progress, ColorStateList.valueOf(
                    ViewHelper.INSTANCE.themedColor(getContext(), AppPrefs.getAccentColor(getContext()))));
        }

        // isEnabled is checked on each bind, so the text color follows the current enabled flag
        // whenever the row is rebound.
        if (isEnabled()) {
            textColor = ViewHelper.INSTANCE.textColor(getContext(), false);
        }
        if (titleText != null) {
            titleText.setTextColor(textColor);
        }
        if (valueText != null) {
            valueText.setTextColor(textColor);
        }
        if (summaryText != null) {
            // The summary ignores the enabled state and always uses the true variant.
            summaryText.setTextColor(ViewHelper.INSTANCE.textColor(getContext(), true));
        }

        // The icon is looked up without a null check and handed straight to tintImage.
        ImageView icon = (ImageView) holder.findViewById(android.R.id.icon);
        ViewHelper.INSTANCE.tintImage(icon, ViewHelper.INSTANCE.tintIconColor(getContext()));
    }

}
