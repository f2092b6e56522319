package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Connection and sign-in callbacks for an API client.
 */
public final class ApiClientCallbacks implements ServiceConnectionBase.BindingCallback, SignInCallback {

  private final ApiDefinition.Client client;
  private final ApiKey<?> apiKey;
  private final ApiManager owner;

  private AccountAccessor signInClient;
  private Set<Scope> scopes;
  private boolean signedIn;

  public ApiClientCallbacks(ApiManager manager, ApiDefinition.Client client, ApiKey<?> apiKey) {
    this.owner = manager;
    signInClient = null;
    scopes = null;
    signedIn = false;
    this.client = client;
    this.apiKey = apiKey;
  }

  @Override
  public final void onBindingResult(RequestAction connectionResult) {
    // The result is posted to the manager's handler so it is handled on that thread and not on the
    // caller's.
    ApiManager.getHandler(owner).post(new BindingResultTask(this, connectionResult));
  }

  @Override
  public final void onSignInSuccess(AccountAccessor signInClient, Set<Scope> scopes) {
    // A null client or scope set is treated as failure with result code 4 instead of being stored.
    if (signInClient == null || scopes == null) {
      Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
      onSignInFailure(new RequestAction(4));
      return;
    }
    this.signInClient = signInClient;
    this.scopes = scopes;
    requestRemoteService();
  }

  @Override
  public final void onSignInFailure(RequestAction connectionResult) {
    ClientConnection apiClient = (ClientConnection) ApiManager.getClientMap(owner).get(apiKey);
    if (apiClient != null) {
      apiClient.onConnectionFailed(connectionResult);
    }
  }

  private final void requestRemoteService() {
    // Nothing is requested until signedIn is set and a client is present; this class never sets
    // signedIn to true.
    if (!signedIn || signInClient == null) {
      return;
    }
    client.getRemoteService(signInClient, scopes);
  }
}
