package app.ui.adapters;

import kotlin.Unit;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The action runs only while enabled. Disable the listener before setting the checked state from
 * code to keep the action silent.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
private Function1<? super Boolean, Unit> action;
private boolean enabled;
public CheckedChangeListener(boolean enabled, Function1<? super Boolean, Unit> action) {
Intrinsics.checkNotNullParameter(action, "action");
this.enabled = enabled;
this.action = action;
}
public CheckedChangeListener(boolean z, Function1 function1, int i, DefaultConstructorMarker g_2Var) {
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
