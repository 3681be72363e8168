package app.tasks.holders;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.logic.db.AppDatabase;

import app.core.AppPrefs;
import app.core.ViewHelper;

import livedata.LiveDataObserver;

public final class ProjectHolder extends BaseItemHolder<Project> {

    private final TextView label = (TextView) itemView.findViewById(R.id.header_label);
    private final View divider = itemView.findViewById(R.id.header_divider);
    private final View startStripe = itemView.findViewById(R.id.header_start_stripe);
    private final View endStripe = itemView.findViewById(R.id.header_end_stripe);
    // The name of the project bound last: a rebind stops it, so a recycled header shows only its own
    // group's name.
    private LiveData<Project> nameSource;
    private final Observer<Project> nameObserver = project -> showName(this, project);

    private static void showName(ProjectHolder holder, Project project) {
        TextView textView = holder.label;
        String str;
        if (project != null) {
            str = project.getName();
        } else {
            str = null;
        }
        if (str == null) {
            str = "";
        }
        // A missing project or a missing name both give empty text, so a recycled row never keeps
        // the previous project's name.
        textView.setText(str);
    }

    public ProjectHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Project item, boolean showChildItemsCount) {
        this.label.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_project_small, 0, 0, 0);
        if (this.nameSource != null) {
            this.nameSource.removeObserver(this.nameObserver);
        }
        Long id = item.getId();
        // Only an id of exactly -1 is the no-project group, which gets a fixed label; a null id
        // still goes to the lookup.
        if (id == null || id.longValue() != -1) {
            this.nameSource = AppDatabase.Companion.getInstance().getProjectDao().getProjectById(item.getId());
            LiveDataObserver.observe(this.nameSource, this.nameObserver);
        } else {
            this.label.setText(R.string.common_no_project);
        }
        int color = ContextCompat.getColor(itemView.getContext(), AppPrefs.instance.isLightTheme(itemView.getContext()) 
            ? R.color.text_dark_lighter : R.color.gray);
        ViewHelper.instance.tintTextDrawables(this.label, color);
        this.startStripe.setBackgroundColor(color);
        this.endStripe.setBackgroundColor(color);
        // 0 is VISIBLE and 8 is GONE: the divider shows only while checkboxes are enabled.
        this.divider.setVisibility(AppPrefs.instance.isShowCheckboxes(itemView.getContext()) ? 0 : 8);
    }
}
