package app.ui.adapters;

import aa.w_2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import ka.l_2;

import la.g_2;
import la.k_2;

/**
 * Reports only selections preceded by a touch. The listener must also be registered as the view's
 * touch listener, or it never reports anything.
 */
public final class ItemSelectListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
private l_2<? super Integer, w_2> action;
private boolean enabled;
private boolean userInteracted;
public ItemSelectListener(boolean enabled, l_2<? super Integer, w_2> action) {
k_2.f(action, "action");
this.enabled = enabled;
this.action = action;
}
public ItemSelectListener(boolean z, l_2 function1, int i, g_2 g_2Var) {
this((i & 1) != 0 ? true : z, function1);
}
@Override
public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
if (this.enabled && this.userInteracted) {
this.action.invoke(Integer.valueOf(position));
}
// The touch flag is cleared after every selection, even an ignored one, so a later programmatic
// selection is not reported.
this.userInteracted = false;
}
@Override
public void onNothingSelected(AdapterView<?> parent) {
}
@Override
public boolean onTouch(View v, MotionEvent event) {
k_2.f(v, "v");
k_2.f(event, "event");
this.userInteracted = true;
// Returning false leaves the touch for the view to handle as usual.
return false;
}
}
