/*
 * Holds OAuth authorization parameters and a Uri.Builder whose query string is filled by
 * appendParam.
 */
package oauth;

import android.net.Uri;

public class ParamsBuilder {
  public Uri.Builder builder;
  public String clientId;
  public String redirectUri;
  public String responseType;
  public String scope;
  public String state;

  public ParamsBuilder(String clientId, String redirectUri) {
    this.clientId = clientId;
    this.redirectUri = redirectUri;
    this.builder = new Uri.Builder();
  }

  public void appendParam(String name, String value) {
    // The builder is built on each call to look the name up, so the first value wins; appending
    // state twice keeps the first one.
    if (builder.build().getQueryParameter(name) == null) {
      builder.appendQueryParameter(name, value);
    }
  }
}
