package signin;

import a4.k_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Holds one sign-in attempt's account and status exactly as passed in; neither is checked, so
 * either may be null.
 */
public class GoogleSignInResultImpl implements k_2 {
  private GoogleSignInAccount account;
  private Status status;

  public GoogleSignInResultImpl(GoogleSignInAccount account, Status status) {
    this.account = account;
    this.status = status;
  }

  /**
   * @return the signed in account.
   */
  public GoogleSignInAccount getAccount() {
    return account;
  }

  /*
    @return the status of the sign-in attempt.
   */
  @Override
  public Status y() {
    return status;
  }
}
