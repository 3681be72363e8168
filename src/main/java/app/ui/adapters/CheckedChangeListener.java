/*
 * Forwards a compound button's checked state to the stored action only while the enabled flag is
 * true. setEnabled toggles that flag, so checked changes made while it is false never reach the
 * action.
 */
package app.ui.adapters;

import kotlin.Unit;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
private Function1<? super Boolean, Unit> action;
private boolean enabled;
public CheckedChangeListener(boolean enabled, Function1<? super Boolean, Unit> action) {
Intrinsics.checkNotNullParameter(action, "action");
this.enabled = enabled;
this.action = action;
}
public CheckedChangeListener(boolean enabled, Function1 action, int mask, DefaultConstructorMarker marker) {
// Bit 1 of mask means enabled was omitted, in which case it defaults to true.
this((mask & 1) != 0 ? true : enabled, action);
}
public final void setEnabled(boolean enabled) {
this.enabled = enabled;
}
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
// When disabled, the change is dropped rather than queued, so re-enabling does not replay toggles
// that were missed.
if (this.enabled) {
this.action.invoke(Boolean.valueOf(isChecked));
}
}
}
