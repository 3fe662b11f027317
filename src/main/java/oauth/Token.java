/*
 * Value holder for an access token, its expiry value and an optional refresh token.
 */
package oauth;

public class Token {
  public String accessToken;
  public long expiresAt = 0L;
  public String refreshToken = null;

  public Token(String accessToken, long expiresAt, String refreshToken) {
    this.accessToken = accessToken;
    this.expiresAt = expiresAt;
    this.refreshToken = refreshToken;
  }

  /**
   * This form leaves refreshToken null, so toString leaves that part out.
   */
  public Token(String accessToken, long expiresAt) {
    this.accessToken = accessToken;
    this.expiresAt = expiresAt;
  }

  @Override
  public String toString() {
    // For example, Token("a", 3600) prints {access_token: a, expiration: 3600}.
    String description = "{access_token: " + this.accessToken + ", " + "expiration: " + Long.toString(this.expiresAt);
    if (this.refreshToken != null) {
      description = description + ", refresh_token: " + this.refreshToken;
    }
    return description + "}";
  }
}
