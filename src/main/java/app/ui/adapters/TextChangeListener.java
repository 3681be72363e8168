/*
 * Base TextWatcher whose three callbacks do nothing, so subclasses override only the ones they
 * need. It carries an enabled flag that subclasses read through isEnabled; none of these callbacks
 * checks the flag themselves.
 */
package app.ui.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TextChangeListener implements TextWatcher {
private boolean enabled;
public TextChangeListener(boolean enabled, int mask, DefaultConstructorMarker marker) {
// Bit 1 of mask means enabled was omitted, in which case it defaults to true.
this((mask & 1) != 0 ? true : enabled);
}
public final boolean isEnabled() {
return this.enabled;
}
@Override
public void afterTextChanged(Editable s) {
}
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}
public final void setEnabled(boolean enabled) {
this.enabled = enabled;
}
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}
/**
 * The flag starts as given and changes only through setEnabled.
 */
public TextChangeListener(boolean enabled) {
this.enabled = enabled;
}
}
