/*
 * Authorization URL request that passes its URI, client ID and SDK version straight to AuthParams,
 * whose constructor may throw AuthorizationException.
 */
package oauth;

import android.net.Uri;

import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;

public class AuthorizationUrlRequest extends AuthParams {

  public AuthorizationUrlRequest(Uri uri, String clientId, String sdkVersion) throws AuthorizationException {
    super(uri, clientId, sdkVersion);
  }
}
