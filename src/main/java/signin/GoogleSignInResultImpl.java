/*
 * Pairs a sign-in account with the Status of the attempt, exposing both through the Play services
 * Result interface.
 */
package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResultImpl implements Result {
  private GoogleSignInAccount account;
  private Status status;

  /**
   * Both values are stored as given without checks, so either getter returns whatever was passed
   * in, including null.
   */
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
  public Status getStatus() {
    return status;
  }
}
