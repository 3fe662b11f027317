/*
 * Runs one OkHttp request synchronously and returns the response body text paired with an AreaType
 * that the HttpCache parser reads from the response. The area type is parsed before the status is
 * checked, so a failed HTTP reply still carries it in the thrown UpdateException. Any other
 * failure, a parse error included, is rethrown as an UpdateException with code 0.
 */
package fetch;

import app.account2.DateTimeUtils;

import java.util.Objects;

import app.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.util.Pair;
import area.AreaType;
import cache.HttpCache;
import error.UpdateException;

public class HttpFetcher implements Source<Pair<String, AreaType>> {

  public final OkHttpClient client;
  public final Request request;
  public HttpCache parser;

  public HttpFetcher( OkHttpClient client,  Request request,  HttpCache parser) {
    this.request = request;
    this.client = client;
    this.parser = parser;
  }

  public Object call() throws UpdateException {
    Logger logger = DateTimeUtils.logger;
    try {
      Response response = client.newCall(request).execute();
      AreaType areaType;
      try {
        // If parsing throws, the body is closed before rethrowing so the connection's resources
        // are released.
        areaType = parser.parseAreaType(response);
      } catch (Exception parseError) {
        if (response.body() != null) {
          response.body().close();
        }
        throw parseError;
      }
      // A non-success status and a missing body both count as failure; the code is read before the
      // body is closed, and the code and message from UpdateException.create are rewrapped with
      // the parsed area type.
      if (!response.isSuccessful() || response.body() == null) {
        int code = response.code();
        if (response.body() != null) {
          response.body().close();
        }
        Objects.requireNonNull(logger);
        UpdateException exception = UpdateException.create(code, null);
        throw new UpdateException(exception.code, exception.message, areaType, exception);
      }
      // Reads the whole body into memory as one string.
      String body = response.body().string();
      Objects.toString(request.url().url());
      Objects.requireNonNull(logger);
      response.body().close();
      return new Pair<>(body, areaType);

    } catch (Exception e) {
      Objects.requireNonNull(logger);
      // The HTTP error above leaves as it is, with its area; any other exception becomes code 0.
      if (e instanceof UpdateException) {
        throw (UpdateException) e;
      }
      throw UpdateException.create(0, e);
    }
  }
}
