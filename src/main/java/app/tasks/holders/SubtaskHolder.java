/*
 * Binds a subtask row. The Subtask is stored as the row's tag, so code that holds only the view
 * can get it back through getTag, and the title and mark are colored for the current theme.
 */
package app.tasks.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Subtask;

import app.core.AppPrefs;
import app.core.ViewHelper;

public final class SubtaskHolder extends BaseItemHolder<Subtask> {
    public SubtaskHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Subtask subtask, boolean showChildItemsCount) {
        this.itemView.setTag(subtask);
        ViewHelper.instance.applyTextColor((TextView) this.itemView.findViewById(R.id.subtask_add_title), false);
        // The mark uses text_dark in the light theme and text_light otherwise.
        ViewHelper.instance.tintImage((AppCompatImageView) this.itemView.findViewById(R.id.subtask_add_mark), ContextCompat.getColor(this.itemView.getContext(), AppPrefs.isLightTheme(this.itemView.getContext()) ? R.color.text_dark : R.color.text_light));
    }
}
