/*
 * Calls the action with the newly selected position only when the listener is enabled and a touch
 * came before the selection, so selections made from code are ignored. It works only when
 * registered as both the item-selected listener and the touch listener of the same view: onTouch
 * raises userInteracted and onItemSelected consumes it.
 */
package app.ui.adapters;

import kotlin.Unit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ItemSelectListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
private Function1<? super Integer, Unit> action;
private boolean enabled;
private boolean userInteracted;
public ItemSelectListener(boolean enabled, Function1<? super Integer, Unit> action) {
Intrinsics.checkNotNullParameter(action, "action");
this.enabled = enabled;
this.action = action;
}
public ItemSelectListener(boolean enabled, Function1 action, int mask, DefaultConstructorMarker marker) {
this((mask & 1) != 0 ? true : enabled, action);
}
@Override
public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
if (this.enabled && this.userInteracted) {
this.action.invoke(Integer.valueOf(position));
}
// The flag is cleared on every selection, whether or not the action ran, so one touch allows at
// most one callback.
this.userInteracted = false;
}
@Override
public void onNothingSelected(AdapterView<?> parent) {
}
@Override
public boolean onTouch(View v, MotionEvent event) {
Intrinsics.checkNotNullParameter(v, "v");
Intrinsics.checkNotNullParameter(event, "event");
this.userInteracted = true;
// Returning false leaves the touch unconsumed, so the view still handles it normally.
return false;
}
}
