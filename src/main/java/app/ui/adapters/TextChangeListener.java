package app.ui.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * No-op TextWatcher base. Subclasses override the callbacks and decide whether to honour enabled,
 * which this class never reads.
 */
public abstract class TextChangeListener implements TextWatcher {
private boolean enabled;
public TextChangeListener(boolean z, int i, DefaultConstructorMarker g_2Var) {
// Bit 1 of i means enabled was omitted, in which case it defaults to true.
this((i & 1) != 0 ? true : z);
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
public final void setEnabled(boolean z) {
this.enabled = z;
}
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}
public TextChangeListener(boolean z) {
this.enabled = z;
}
}
