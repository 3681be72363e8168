package app.ui.adapters;

import aa.w_2;

import android.widget.CompoundButton;

import ka.l_2;

import la.g_2;
import la.k_2;

/**
 * The action runs only while enabled. Disable the listener before setting the checked state from
 * code to keep the action silent.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
private l_2<? super Boolean, w_2> action;
private boolean enabled;
public CheckedChangeListener(boolean enabled, l_2<? super Boolean, w_2> action) {
k_2.f(action, "action");
this.enabled = enabled;
this.action = action;
}
public CheckedChangeListener(boolean z, l_2 function1, int i, g_2 g_2Var) {
// Bit 1 of i means enabled was omitted, in which case it defaults to true.
this((i & 1) != 0 ? true : z, function1);
}
public final void setEnabled(boolean z) {
this.enabled = z;
}
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
if (this.enabled) {
this.action.invoke(Boolean.valueOf(isChecked));
}
}
}
