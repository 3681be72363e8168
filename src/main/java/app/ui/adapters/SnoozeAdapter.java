/*
 * Lists the snooze choices for one task in a RecyclerView and hands the tapped row's holder to a
 * listener. Each row shows the choice's icon, its title and a details text computed from the
 * activity and the task. The HOUR icon is rotated to the current time, and the EMPTY row is
 * disabled. The listener receives the holder rather than the Snooze, so the chosen value has to be
 * looked up from the holder's position.
 */
package app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.enums.Snooze;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SnoozeAdapter
        extends RecyclerView.Adapter<SnoozeViewHolder> {
    private final Activity activity;
    private final Task task;
    private final List<Snooze> snoozes;
    /**
     * Optional. Taps are ignored while it is null.
     */
    private Function1<? super RecyclerView.ViewHolder, Unit> onSnoozeClickListener;

    private static void dispatchSnoozeClick(SnoozeAdapter adapter, SnoozeViewHolder viewHolder, View view) {
        Function1 listener = adapter.onSnoozeClickListener;
        if (listener != null) {
            listener.invoke(viewHolder);
        }
    }

    public SnoozeAdapter(Activity activity, Task task, List<? extends Snooze> items) {
        super();

        this.activity = activity;
        this.task = task;
        // An unchecked cast that only narrows the static type; the same list reference is stored.
        this.snoozes = (List<Snooze>) items;
    }


    @Override
    public void onBindViewHolder(SnoozeViewHolder holder, int position) {
        Snooze snooze = this.snoozes.get(position);
        // Calendar.HOUR runs from 0 to 11. At 3:15 the angle is (180 + 15 - 15) * 0.5 = 90
        // degrees, and at 0:15 it is 0.
        if (snooze == Snooze.HOUR) {
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            int hour = Calendar.getInstance().get(Calendar.HOUR);
            // Half a degree per minute of the 12-hour dial
            holder.getIconView().setRotation((hour * 60 + minute - 15) * 0.5F);
        } else {
            holder.getIconView().setRotation(0.0F);
        }

        holder.getDetailsView().setText((CharSequence) snooze.getDetails().invoke(this.activity, this.task));
        holder.getIconView().setImageResource(snooze.getIcon());
        holder.getTitleView().setText(snooze.getText());
        // A disabled row ignores taps, so the listener below never fires for EMPTY.
        holder.itemView.setEnabled(snooze != Snooze.EMPTY);
        // Set on every bind because holders are reused.
        holder.itemView.setOnClickListener(view -> dispatchSnoozeClick(this, holder, view));
    }

    @Override
    public SnoozeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_snooze, parent, false);
        return new SnoozeViewHolder(view);
    }

    public final void setOnSnoozeClickListener(Function1<? super RecyclerView.ViewHolder, Unit> listener) {
        this.onSnoozeClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.snoozes.size();
    }
}
