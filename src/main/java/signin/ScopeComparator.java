/*
 * Singleton comparator that orders Google sign-in Scope objects by their scope URI strings.
 */
package signin;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
  public static final ScopeComparator INSTANCE;

  @Override
  public final int compare(Object o1, Object o2) {
    // Arguments are cast directly, so passing anything that is not a Scope throws
    // ClassCastException.
    Scope first = (Scope)o1;
    Scope second = (Scope)o2;
    Parcelable.Creator creator = GoogleSignInAccount.CREATOR;
    // Orders scopes by the natural order of the values getScopeUri() returns.
    return first.getScopeUri().compareTo(second.getScopeUri());
  }

  private ScopeComparator() {
  }

  static {
    // INSTANCE is assigned once here, and the private constructor keeps it the only instance.
    ScopeComparator instance = new ScopeComparator();
    INSTANCE = instance;
  }
}
