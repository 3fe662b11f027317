/*
 * Runs the FIDO login's server calls. fetchSession posts an authorization request and pulls a
 * session value out of the redirect's Location header. continueAuthorizationFromSession takes such
 * a session and follows two redirects, authorization and then grant, to reach a callback URI,
 * which it parses into an AuthorizationResult. The four Passport methods each encode a request
 * object to JSON, POST it through requestPassport and decode the reply. Each call uses a fresh
 * ApiClient and reads that client's response headers or body after the request finishes. Failures
 * reach the caller as FidoRepositoryException with a FidoRepositoryError code, and the original
 * cause is dropped.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.net.Uri
import api.ApiClient
import jp.co.weltalin.yconnect.core.http.HttpHeaders
import jp.co.weltalin.yconnect.core.http.HttpParameters
import jp.co.weltalin.yconnect.sso.AmrValues
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.ResponseMode
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AssertionResultResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import sso.login.AuthUrlBuilder
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import app.sso.web.LoginActivity

object FidoRepository {
  /**
   * ignoreUnknownKeys lets replies carry fields that the response classes lack, and encodeDefaults
   * writes every request property even when it still holds its default value.
   */
  private val json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
  }

  /**
   * FIDO認証に使用する Passport のセッションを取得する。
   *
   * @param clientId クライアントID
   * @param passportFlowType Passport のフロータイプ
   * @param nonce ノンス
   * @param cookie Cookie
   * @return セッション
   *
   * @throws FidoRepositoryException セッションの取得に失敗した場合
   */
  internal suspend fun fetchSession(
    clientId: String,
    passportFlowType: PassportFlowType,
    nonce: String?,
    cookie: String,
  ): String {
    // A new client per call, because the Location read below comes from this client's last
    // response.
    val client = ApiClient()
    // This URI is only built to collect query parameters; the POST below goes to the fixed
    // authorization endpoint, not to this URI.
    val uri = AuthUrlBuilder.buildAuthorizationUri(
      "none",
      SSOLoginTypeDetail.FIDO,
      nonce,
      clientId,
      AmrValues.SWK,
      ResponseMode.JSON,
      passportFlowType
    )
    // getQueryParameter returns only the first decoded value per name, so a key repeated in the
    // URI is sent once.
    val params = HttpParameters().apply {
      uri.queryParameterNames.forEach {
        set(it, uri.getQueryParameter(it))
      }
    }
    val headers = HttpHeaders()
    headers["Cookie"] = cookie

    try {
      withContext(Dispatchers.IO) {
        client.post(
          "https://app.auth.login.example/yconnect/v2/authorization",
          params,
          headers
        )
      }
    } catch (_: Throwable) {
      // Any failure while sending, whatever its type, becomes REQUEST_ERROR.
      throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
    }
    // The result is taken from the redirect header, not from the response body; a response without
    // Location fails here.
    val location = client.responseHeaders["Location"] ?: throw FidoRepositoryException(
      FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR
    )
    val locationUrl = Uri.parse(location)
    // For example, a Location ending in "?session=abc" yields "abc"; a Location without that
    // parameter raises NOT_FOUND_SESSION_ERROR.
    return locationUrl.getQueryParameter("session") ?: throw FidoRepositoryException(
      FidoRepositoryError.NOT_FOUND_SESSION_ERROR
    )
  }

  /**
   * セッションから認可し認可レスポンスを取得する。
   *
   * @param session セッション
   * @param nonce ノンス
   * @param state ステート
   * @param cookie Cookie
   * @return AuthorizationResult
   *
   * @throws FidoRepositoryException 認可レスポンスの取得に失敗した場合
   */
  internal suspend fun continueAuthorizationFromSession(
    session: String,
    nonce: String,
    state: String,
    cookie: String,
  ): AuthorizationResult {
    // One client and one header set are shared by both GETs, so each Location read reflects the
    // most recent request.
    val client = ApiClient()
    val params = HttpParameters().apply {
      set("session", session)
    }
    val headers = HttpHeaders().apply {
      set("Cookie", cookie)
    }
    try {
      withContext(Dispatchers.IO) {
        client.get(
          "https://app.auth.login.example/yconnect/v2/authorization",
          params,
          headers
        )
      }
    } catch (_: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
    }
    val location = client.responseHeaders["Location"] ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

    // The check is a substring match, so the grant path may appear anywhere in the Location value.
    if (!location.contains("/yconnect/v2/grant")) {
      throw FidoRepositoryException(FidoRepositoryError.NOT_GRANT_URL)
    }

    try {
      withContext(Dispatchers.IO) {
        // The Location is appended directly after the host, so it is used as a path and not as a
        // full URL.
        client.get("https://app.auth.login.example$location", null, headers)
      }
    } catch (_: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
    }
    // This second Location is the callback URI that holds the authorization response.
    val callbackUri = client.responseHeaders["Location"] ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
    try {
      // The caller's state and nonce are handed to the parser with the URI, and any exception it
      // throws becomes PARSE_CALLBACK_URI_ERROR.
      return LoginActivity.parseAuthorizationResult(Uri.parse(callbackUri), state, nonce)
    } catch (_: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.PARSE_CALLBACK_URI_ERROR)
    }
  }

  /**
   * FIDO認証に使用する AssertionOptions を取得する。
   *
   * @param requestBody AssertionOptionsRequest
   * @param cookie Cookie
   * @return AssertionOptionsResponse
   *
   * @throws FidoRepositoryException リクエストまたはレスポンスの解析に失敗した場合
   */
  internal suspend fun fetchAssertionOptions(
    requestBody: AssertionOptionsRequest,
    cookie: String,
  ): AssertionOptionsResponse {
    // Encoding runs outside the try block, so only request and decode failures are mapped here:
    // requestPassport raises REQUEST_ERROR, and decoding raises PARSE_RESPONSE_ERROR.
    val jsonString = json.encodeToString(AssertionOptionsRequest.`$serializer`.INSTANCE, requestBody)
    val response = requestPassport("https://login.example/passport/v1/assertion/options", jsonString, cookie)
    try {
      return json.decodeFromString(AssertionOptionsResponse.`$serializer`.INSTANCE, response)
    } catch (e: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
    }
  }

  /**
   * FIDO認証に使用する AttestationOptions を取得する。
   *
   * @param requestBody AttestationOptionsRequest
   * @param cookie Cookie
   * @return AttestationOptionsResponse
   *
   * @throws FidoRepositoryException リクエストまたはレスポンスの解析に失敗した場合
   */
  internal suspend fun fetchAttestationOptions(
    requestBody: AttestationOptionsRequest,
    cookie: String,
  ): AttestationOptionsResponse {
    // Same encode, POST and decode sequence as fetchAssertionOptions, applied to the attestation
    // options endpoint.
    val jsonString = json.encodeToString(AttestationOptionsRequest.`$serializer`.INSTANCE, requestBody)
    val response = requestPassport("https://login.example/passport/v1/attestation/options", jsonString, cookie)
    try {
      return json.decodeFromString(AttestationOptionsResponse.serializer(), response)
    } catch (e: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
    }
  }

  /**
   * FIDO認証に使用する AssertionResult を取得する。
   *
   * @param requestBody AssertionResultRequest
   * @param cookie Cookie
   * @return AssertionResultResponse
   *
   * @throws FidoRepositoryException リクエストまたはレスポンスの解析に失敗した場合
   */
  internal suspend fun requestAssertionResult(
    requestBody: AssertionResultRequest,
    cookie: String,
  ): AssertionResultResponse {
    // Sends the assertion result to the server and decodes its reply, with the same error mapping
    // as the options calls.
    val jsonString = json.encodeToString(AssertionResultRequest.`$serializer`.INSTANCE, requestBody)
    val response = requestPassport("https://login.example/passport/v1/assertion/result", jsonString, cookie)
    try {
      return json.decodeFromString(AssertionResultResponse.`$serializer`.INSTANCE, response)
    } catch (e: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
    }
  }

  /**
   * FIDO認証に使用する AttestationResult を取得する。
   *
   * @param requestBody AttestationResultRequest
   * @param cookie Cookie
   * @return AttestationResultResponse
   *
   * @throws FidoRepositoryException リクエストまたはレスポンスの解析に失敗した場合
   */
  internal suspend fun requestAttestationResult(
    requestBody: AttestationResultRequest,
    cookie: String,
  ): AttestationResultResponse {
    // Sends the attestation result and decodes the reply, with the same error mapping as the other
    // Passport calls.
    val jsonString = json.encodeToString(AttestationResultRequest.`$serializer`.INSTANCE, requestBody)
    val response = requestPassport("https://login.example/passport/v1/attestation/result", jsonString, cookie)
    try {
      return json.decodeFromString(AttestationResultResponse.`$serializer`.INSTANCE, response)
    } catch (e: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
    }
  }

  /**
   * Sends body as a JSON POST carrying the Cookie header and returns the text that handleResponse
   * stored in the client.
   */
  private suspend fun requestPassport(
    url: String,
    body: String,
    cookie: String,
  ): String {
    val client = ApiClient()
    val headers = HttpHeaders().apply {
      set("Cookie", cookie)
    }

    try {
      withContext(Dispatchers.IO) {
        // A new OkHttp client is created on each call, before the request is built.
        client.httpClient = client.createClient()
        val mediaType: MediaType? = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, body)
        val request: Request = Request.Builder()
          .url(url)
          .addHeader("Content-Type", "application/json")
          .post(requestBody)
          .apply {
            // Header entries with null values are skipped, because addHeader takes only non-null
            // strings.
            headers.forEach { entry ->
              val value = entry.value
              if (value != null) {
                addHeader(entry.key, value)
              }
            }
          }
          .build()

        // execute() blocks until the reply arrives, which is why it runs on the IO dispatcher.
        val response = client.httpClient.newCall(request).execute()
        // use closes the response once handleResponse returns, so the body has to be read inside
        // handleResponse.
        response.use {
          client.handleResponse(it)
        }
      }
    } catch (_: Throwable) {
      throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
    }

    // This is read after withContext returns and holds whatever handleResponse stored from the
    // reply.
    return client.responseBody
  }
}
