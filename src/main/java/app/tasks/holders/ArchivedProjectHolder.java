package app.tasks.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.ui.activities.MainActivity;

import app.core.AppPrefs;
import app.core.DateHelper;
import app.core.StringRange;
import app.core.ViewHelper;
import app.repository.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import livedata.LiveDataObserver;

/**
 * Row for an archived project: its name, its last update date, its task counts, and an icon that
 * restores it.
 */
public final class ArchivedProjectHolder extends BaseItemHolder<Project> {

    private final MainActivity activity;
    private final TextView nameView;
    private final ImageView iconView;
    private final TextView dateView;
    private final TextView countView;
    // The counts of the project bound last: a rebind stops them, so a recycled row shows only its
    // own project's.
    private LiveData<List<Task>> countSource;
    private final Observer<List<Task>> countObserver = tasks -> showCount(this, tasks);

    private static void showCount(ArchivedProjectHolder holder, List<Task> list) {
        // A null list leaves the previous count text unchanged.
        if (list != null) {
            List<Task> completed = new ArrayList<>();
            Iterator<Task> it = list.iterator();
            while (it.hasNext()) {
                Task task = it.next();
                if (task.getCompleted()) {
                    completed.add(task);
                }
            }
            int size = completed.size();
            // If every task is completed, only the total is shown, e.g. "<label>: 5". Otherwise
            // completed over total is shown, e.g. 3 of 5 gives "<label>: 3 / 5". An empty list
            // counts as all completed and shows 0.
            if (list.size() == size) {
                TextView textView = holder.countView;
                String string = holder.itemView.getContext().getString(R.string.archive_tasks);
                String format = String.format("%s: %d", Arrays.copyOf(new Object[]{string, Integer.valueOf(list.size())}, 2));
                textView.setText(format);
                return;
            }
            TextView textView2 = holder.countView;
            String string2 = holder.itemView.getContext().getString(R.string.archive_tasks);
            String format2 = String.format("%s: %d / %d", Arrays.copyOf(new Object[]{string2, Integer.valueOf(size), Integer.valueOf(list.size())}, 3));
            textView2.setText(format2);
        }
    }

    private static void onArchiveClick(ArchivedProjectHolder holder, Project item, View view) {
        // The restore waits for the current project count, because that count decides whether the
        // limit applies.
        LiveDataObserver.observeOnce(
            AppDatabase.Companion.getInstance().getProjectDao().getProjectCount(),
            it -> checkLimitAndRestore(holder, item, it)
        );
    }

    private static void checkLimitAndRestore(ArchivedProjectHolder holder, Project item, Integer num) {
        // From three projects on, restoring needs the purchase unless the check passes
        if (num >= 3) {
            AppPrefs appPrefs = AppPrefs.instance;
            Context context = holder.itemView.getContext();
            if (!appPrefs.isPremiumBuild(context)) {
                holder.activity.showPurchase("from_projects", false, false);
                return;
            }
        }
        LiveDataObserver.observeOnce(
            new Repository().getProjectDao().getActiveProjects(),
            projects -> restoreProject(item, holder, projects.isEmpty() ? "zzzz" : projects.get(0).getRank())
        );
    }

    private static void restoreProject(Project item, ArchivedProjectHolder holder, String nextRank) {
        // The restored project gets a rank between "aaaa" and the first active project's rank
        // ("zzzz" when there is none), so it goes to the top.
        item.setRank(StringRange.INSTANCE.midpoint("aaaa", nextRank));
        new Repository().archiveProject(item, false);
        // Undo runs ClearRankAction, which clears the rank and archives the project again.
        ViewHelper.instance.showSnackbarRes(
            holder.itemView, 
            R.string.archive_project_snackbar_restored, 
            null, 
            new ClearRankAction(item)
        );
    }

    private void styleViews() {
        ViewHelper.instance.applyTextColor(this.dateView, true);
        ViewHelper.instance.applyTextColor(this.countView, true);
        int color = ContextCompat.getColor(itemView.getContext(), AppPrefs.instance.isLightTheme(itemView.getContext()) 
            ? R.color.text_dark_lighter : R.color.text_light_darker);
        ViewHelper.instance.tintImage(this.iconView, color);
        this.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_project, 0, 0, 0);
        ViewHelper.instance.tintTextDrawables(this.nameView, color);
    }

    public ArchivedProjectHolder(View itemView, MainActivity activity) {
        super(itemView);
        this.activity = activity;
        this.nameView = (TextView) itemView.findViewById(R.id.archived_project_name);
        this.iconView = (ImageView) itemView.findViewById(R.id.archived_project_icon);
        this.dateView = (TextView) itemView.findViewById(R.id.archived_project_date);
        this.countView = (TextView) itemView.findViewById(R.id.archived_project_count);
    }

    @Override
    public void bind(Project item, boolean showChildItemsCount) {
        this.nameView.setText(item.getName());
        Date date = DateHelper.INSTANCE.parseIsoDateTime(item.getDateUpdated());
        // Throws if the update date is missing or cannot be parsed.
        Intrinsics.checkNotNull(date);
        this.dateView.setText(DateHelper.INSTANCE.formatRelativeDate(
            itemView.getContext(), 
            date, 
            true, 
            true, 
            false, 
            false
        ));
        Long id = item.getId();
        // The project must already have a stored id, because its child tasks supply the count.
        Intrinsics.checkNotNull(id);
        if (this.countSource != null) {
            this.countSource.removeObserver(this.countObserver);
        }
        this.countSource = AppDatabase.Companion.getInstance().getTaskDao().observeChildTasks(id);
        LiveDataObserver.observe(this.countSource, this.countObserver);
        // The listener is set again on every bind, so a recycled row restores the project it
        // currently shows.
        this.iconView.setOnClickListener(view -> onArchiveClick(this, item, view));
        styleViews();
    }
}
