/*
 * Lists a task's subtasks below a fixed "add subtask" row and tracks whether anything changed.
 * submitList and addSubtasks keep that row at position 0, which getItemViewType maps to its own
 * layout. Tapping the row calls insertSubtask, which has the view model add an empty subtask and
 * focuses it 100 ms later. updateSubtask passes its subtask to the view model's removeSubtask, and
 * drags go through an ItemTouchHelper attached in the constructor. Inserts, updates and moves all
 * set the dirty flag, which callers read with isDirty and reset with setDirty.
 */
package app.ui.adapters;

import kotlin.Unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewHelper;
import app.filter.TaskEditorViewModel;
import app.tasks.holders.BaseItemHolder;
import app.tasks.holders.SubtaskHolder;
import app.tasks.holders.SubtaskViewHolder;
import app.brarivel.DragCallback;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.BaseEntity;
import com.evtazo.tasks.entities.IdEntity;
import com.evtazo.tasks.entities.Subtask;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubtaskAdapter extends BaseEntityAdapter {
public static final Companion Companion = new Companion(null);
/**
 * View type 1 is used only for position 0, the add row; every other position uses 0.
 */
private static final int TYPE_ADD = 1;
private static final int TYPE_ITEM = 0;
private final Context context;
/**
 * Set by insertSubtask, updateSubtask and every move; only setDirty clears it.
 */
private boolean dirty;
/**
 * Placeholder with id -1 and the add label. submitList re-inserts it at index 0, and clicks tell
 * it apart from real subtasks by that id.
 */
private Subtask addItem;
private final ItemTouchHelper itemTouchHelper;
/**
 * When true, updateSubtask holds the RecyclerView at a fixed size during the removal and releases
 * it 100 ms later.
 */
private final boolean fixedSize;
/**
 * -1 marks only the add row; subtasks created by insertSubtask get a null id, so they never match
 * it.
 */
private final long newSubtaskId;
private final RecyclerView recyclerView;
private TaskEditorViewModel taskViewModel;
public static final class Companion {
private Companion() {
}
public Companion(DefaultConstructorMarker marker) {
this();
}
}
public SubtaskAdapter(Context context, TaskEditorViewModel taskViewModel2, RecyclerView recyclerView2, boolean fixedSize2) {
super((List)null, (LinearLayoutManager)null, 3, (DefaultConstructorMarker)null);
Intrinsics.checkNotNullParameter(context, "context");
Intrinsics.checkNotNullParameter(taskViewModel2, "taskViewModel");
Intrinsics.checkNotNullParameter(recyclerView2, "recyclerView");
this.context = context;
this.taskViewModel = taskViewModel2;
this.recyclerView = recyclerView2;
this.fixedSize = fixedSize2;
this.newSubtaskId = -1L;
Long lValueOf = Long.valueOf(this.newSubtaskId);
Object string = this.context.getString(R.string.edit_task_add_subtask);
Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.edit_task_add_subtask)");
this.addItem = new Subtask(lValueOf, (String) string, 0, false, null);
// Tapping the "add subtask" row inserts a new subtask
final class AddItemClickListener extends Lambda implements Function2 {
AddItemClickListener() {
super(2);
}
public final void onItemClick(Subtask item, View view) {
Intrinsics.checkNotNullParameter(item, "item");
Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
Long id = item.getId();
long addItemId = SubtaskAdapter.this.newSubtaskId;
// Only the add row reacts; clicks on any other row do nothing in this listener.
if (id != null && id.longValue() == addItemId) {
SubtaskAdapter.this.insertSubtask(true);
}
}
@Override
public Object invoke(Object item, Object view) {
onItemClick((Subtask) item, (View) view);
return Unit.INSTANCE;
}
}
setOnItemClickListener(new AddItemClickListener());
DragCallback dragCallback = new DragCallback(this);
this.itemTouchHelper = new ItemTouchHelper(dragCallback);
// Drag-to-reorder is wired here. DragCallback reports moves back to this adapter, which
// marks it dirty.
this.itemTouchHelper.attachToRecyclerView(recyclerView2);
}
public SubtaskAdapter(Context context, TaskEditorViewModel taskViewModel2, RecyclerView recyclerView2, boolean fixedSize2, int mask, DefaultConstructorMarker marker) {
this(context, taskViewModel2, recyclerView2, (mask & 8) != 0 ? true : fixedSize2);
}
public static void insertSubtask$default(SubtaskAdapter subtaskAdapter, boolean ignoreCycleCheck, int mask, Object marker) {
// Bit 1 of mask means the flag was omitted, in which case ignoreCycleCheck defaults to false.
if ((mask & 1) != 0) {
ignoreCycleCheck = false;
}
subtaskAdapter.insertSubtask(ignoreCycleCheck);
}
private static final void insertSubtask$lambda$0(SubtaskAdapter subtaskAdapter, Subtask subtask) {
Intrinsics.checkNotNullParameter(subtaskAdapter, "this$0");
Intrinsics.checkNotNullParameter(subtask, "$subtask");
subtaskAdapter.focusPosition(subtask.getPosition());
}
private static final void updateSubtask$lambda$1(SubtaskAdapter subtaskAdapter) {
Intrinsics.checkNotNullParameter(subtaskAdapter, "this$0");
subtaskAdapter.recyclerView.setHasFixedSize(false);
}
/**
 * Appends to the current items instead of replacing them. The add row is inserted only when the
 * adapter is empty; otherwise it is expected to be at index 0 already. For example, an empty
 * adapter given [a, b] submits [add, a, b], and a later [c] submits [add, a, b, c].
 * super.submitList is called directly so the override does not add a second add row.
 */
public final void addSubtasks(List<Subtask> list) {
Intrinsics.checkNotNullParameter(list, "list");
List all = kotlin.collections.CollectionsKt.toMutableList(getItems());
if (all.isEmpty()) {
all.add(0, this.addItem);
}
all.addAll(list);
super.submitList(all);
}
@Override
public void submitList(List list) {
Intrinsics.checkNotNull(list);
// Callers pass only real subtasks; the list is copied and addItem is put first, so [a, b] becomes
// [add, a, b].
List all = kotlin.collections.CollectionsKt.toMutableList(list);
all.add(0, this.addItem);
super.submitList(all);
}
@Override
public void onItemMoved(BaseEntity item, int oldIndex, int newIndex) {
// Both overloads narrow to Subtask, so every move callback ends in onItemMoved(Subtask).
onItemMoved((Subtask)item, oldIndex, newIndex);
}
public void onItemMoved(IdEntity item, int oldIndex, int newIndex) {
onItemMoved((Subtask)item, oldIndex, newIndex);
}
// Row 0 is the "add subtask" item
@Override
public int getItemViewType(int position) {
return position == 0 ? TYPE_ADD : TYPE_ITEM;
}
public final void insertSubtask(boolean ignoreCycleCheck) {
this.dirty = true;
// The focus lambda reads subtask.getPosition() when it runs 100 ms later, so it uses whatever
// position the object holds by then.
final Subtask subtask = new Subtask(null, "", 0, false, null);
this.taskViewModel.addSubtask(subtask, ignoreCycleCheck);
// The delay lets the list show the new row before focus is requested. If the position falls
// outside 1 to itemCount-1 the keyboard is hidden instead.
this.recyclerView.postDelayed(() -> insertSubtask$lambda$0(this, subtask), 100L);
}
public final void updateSubtask(Subtask subtask) {
Intrinsics.checkNotNullParameter(subtask, "subtask");
this.dirty = true;
if (this.fixedSize) {
// With fixed size on, the removal does not make the RecyclerView re-measure itself; the delayed
// reset turns normal measuring back on.
this.recyclerView.setHasFixedSize(true);
}
this.taskViewModel.removeSubtask(subtask);
if (this.fixedSize) {
this.recyclerView.postDelayed(() -> updateSubtask$lambda$1(this), 100L);
}
}
public final void focusPosition(int position) {
// Position 0 is the add row, which has no title to focus. With 3 items, positions 1 and 2 are
// focused, while 0 or 3 hide the keyboard.
if (1 <= position && position < getItemCount()) {
RecyclerView.ViewHolder viewHolderForAdapterPosition = this.recyclerView.findViewHolderForAdapterPosition(position);
// The holder is null when the row is not laid out, for example off screen; then nothing gets focus
// and the keyboard is left as it is.
SubtaskViewHolder subtaskViewHolder = viewHolderForAdapterPosition instanceof SubtaskViewHolder ? (SubtaskViewHolder)viewHolderForAdapterPosition : null;
if (subtaskViewHolder != null) {
subtaskViewHolder.requestTitleFocus();
}
} else {
ViewHelper.instance.hideKeyboardFrom(this.context, this.recyclerView);
}
}
public final ItemTouchHelper getItemTouchHelper() {
return this.itemTouchHelper;
}
public final boolean isDirty() {
return this.dirty;
}
@Override
public BaseItemHolder<Subtask> onCreateViewHolder(ViewGroup parent, int viewType) {
Intrinsics.checkNotNullParameter(parent, "parent");
// Any view type other than TYPE_ITEM gets the add-row layout and holder.
if (viewType == TYPE_ITEM) {
Object objInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtask, parent, false);
Intrinsics.checkNotNullExpressionValue(objInflate, "from(parent.context).inf\u2026m_subtask, parent, false)");
return new SubtaskViewHolder((View)objInflate, this);
}
Object objInflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtask_add, parent, false);
Intrinsics.checkNotNullExpressionValue(objInflate2, "from(parent.context).inf\u2026btask_add, parent, false)");
return new SubtaskHolder((View)objInflate2);
}
public void onItemMoved(Subtask item, int oldIndex, int newIndex) {
Intrinsics.checkNotNullParameter(item, "item");
// Only marks the adapter dirty; no rank or position is written here.
this.dirty = true;
}
public final void setDirty(boolean dirty) {
this.dirty = dirty;
}
}
