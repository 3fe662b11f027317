package fetch;

import app.account2.DateTimeUtils;

import java.util.Objects;

import logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tuple.Pair;
import area.AreaType;
import cache.HttpCache;
import update.UpdateException;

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
    Logger logger = DateTimeUtils.LOGGER;
    try {
      Response response = client.newCall(request).execute();
      // The area type is parsed before the success check, so the failure exception can carry it as
      // well.
      AreaType areaType = parser.parseAreaType(response);
      if (!response.isSuccessful() || response.body() == null) {
        int code = response.code();
        Objects.requireNonNull(logger);
        UpdateException exception = UpdateException.create(code, null);
        throw new UpdateException(exception.errorCode, exception.errorMessage, areaType, exception);
      }
      String body = response.body().string();
      Objects.toString(request.url().url());
      Objects.requireNonNull(logger);
      // Runs only after string() has read the body; closing releases the response.
      response.body().close();
      return new Pair<>(body, areaType);

    } catch (Exception e) {
      Objects.requireNonNull(logger);
      // Any exception raised in the block leaves as an UpdateException with code 0.
      throw UpdateException.create(0, e);
    }
  }
}
