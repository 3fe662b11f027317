/*
 * Runs the app side of registering a FIDO2 credential and reports each stage through LiveData that
 * wraps Result values in Event. getRegisterPendingIntent checks the device authenticator and the
 * login inputs, gets a session ID and the attestation options from FidoRepository, and posts a
 * PendingIntent from the Fido2 API client. The caller launches that intent and passes the activity
 * result to register. register decodes the authenticator reply, sends it to the server through
 * handleSuccessResponse, and posts either a Uri or a FidoRegisterException. The sessionId field is
 * set during the first call and is read by register's error path, so the two calls are meant to
 * run in that order on the same instance.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Base64
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.fido.AuthenticatorAttestation
import authenticator.isCanceledException
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import app.session.Event
import app.session.Result
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfoResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import livedata.postFailure
import livedata.postLoading
import livedata.postSuccess

/**
 * Each public entry point starts its own coroutine and posts to its own LiveData, so PendingIntent
 * results and registration results are never mixed on one stream.
 */
internal class FidoRegisterViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * FIDO登録PendingIntent 発行結果のMutableLiveData
     */
    private val pendingIntentResult = MutableLiveData<Event<Result<PendingIntent>>>()

    /**
     * FIDO登録PendingIntent 発行結果のLiveData
     */
    @JvmField
    val pendingIntentData: LiveData<Event<Result<PendingIntent>>> = pendingIntentResult

    /**
     * FIDO登録処理結果のMutableLiveData。処理結果はUriとして保持される。
     */
    private val uriResult = MutableLiveData<Event<Result<Uri>>>()

    /**
     * FIDO登録処理結果のLiveData。
     */
    @JvmField
    val uriData: LiveData<Event<Result<Uri>>> = uriResult

    /**
     * FIDO登録処理中のSession ID
     */
    @VisibleForTesting
    var sessionId: String? = null

    /**
     * 認証器のattestation応答を受けてFIDO登録処理を行う。
     *
     * @param challenge ckey
     * @param cookie cookie文字列
     * @param data [AuthenticatorResponseType.RESPONSE] の形式を受ける想定
     * @return 登録処理が正常完了した場合、return URL へ遷移するためのuri
     */
    @VisibleForTesting
    suspend fun handleSuccessResponse(challenge: String?, cookie: String?, data: Intent?): Uri {
        // Any failure here becomes SYSTEM_ERROR, including a null Intent, a missing
        // FIDO2_RESPONSE_EXTRA byte array, or bytes that cannot be deserialized.
        val authenticatorAttestation = kotlin.runCatching {
            val fido2Response = AuthenticatorAttestationResponse.deserializeFromBytes(
                data!!.getByteArrayExtra("FIDO2_RESPONSE_EXTRA")!!
            )
            // The three flags give base64url text with no '=' padding and no line breaks, so each
            // value can be placed in a JSON request without escaping.
            val keyHandleBase64 =
                Base64.encodeToString(
                    fido2Response.keyHandle,
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                )
            val clientDataJSONBase64 =
                Base64.encodeToString(
                    fido2Response.clientDataJSON,
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                )
            val attestationObjectBase64 =
                Base64.encodeToString(
                    fido2Response.attestationObject,
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                )
            AuthenticatorAttestation(keyHandleBase64, clientDataJSONBase64, attestationObjectBase64)
        }.getOrElse {
            throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }

        // The key handle is passed as both of the first two CredentialInfo fields, Build.MODEL
        // sends the device model, and challenge is the ckey that register passes in. The literal
        // numbers are sent as they stand.
        val request = AttestationResultRequest(
            CredentialInfo(
                authenticatorAttestation.keyId,
                authenticatorAttestation.keyId,
                CredentialInfoResponse(
                    authenticatorAttestation.clientDataJSON,
                    authenticatorAttestation.attestationObject
                ), null, 8
            ),
            null, Build.MODEL, null, null, null,
            challenge, null, 186
        )
        // The null assertion on cookie sits inside runCatching, so a null cookie ends as
        // REQUEST_ATTESTATION_RESULT_ERROR, the same as a network or server failure.
        val attestationResult = runCatching {
            FidoRepository.requestAttestationResult(request, cookie!!)
        }.getOrElse {
            throw FidoRegisterException(FidoRegisterError.REQUEST_ATTESTATION_RESULT_ERROR)
        }

        // Only "P9022" returns a Uri, parsed from the server's url. Three other statuses map to
        // their own errors, and any other status, including null, becomes SYSTEM_ERROR.
        return when (attestationResult.status) {
            "P9022" -> Uri.parse(attestationResult.url)
            "P1253" -> throw FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR)
            "P1000" -> throw FidoRegisterException(FidoRegisterError.LIMIT_OVER_ERROR)
            "P2000" -> throw FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
            else -> {
                throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
            }
        }
    }

    /**
     * FIDO認証の登録用PendingIntentを発行する。
     *
     * FIDO認証登録を開始する起点になるメソッド。発行結果は[pendingIntentData]に通知される。
     *
     * @param context Context
     * @param opId opId
     * @param cookie cookie文字列
     * @param authCode authCode
     * @param ckey ckey
     */
    @VisibleForTesting
    fun getRegisterPendingIntent(
        context: Context,
        opId: String?,
        cookie: String?,
        authCode: String?,
        ckey: String?
    ) {
        // Loading is posted first. Every later check posts exactly one failure and returns, and
        // only the last step can post success, so an observer sees Loading followed by one final
        // result.
        viewModelScope.launch {
            pendingIntentResult.postLoading()

            // 1. FIDO利用可能判定
            val fido2ApiClient = Fido.getFido2ApiClient(context)
            // If the availability query throws, the device is treated as unavailable, so the
            // query's errors and a false answer both lead to NOT_AVAILABLE_ERROR.
            val isUserVerifyAvailable = kotlin.runCatching {
                fido2ApiClient.isUserVerifyingPlatformAuthenticatorAvailable.await()
            }.getOrDefault(false)

            if (!isUserVerifyAvailable) {
                pendingIntentResult.postFailure(
                    FidoRegisterException(
                        FidoRegisterError.NOT_AVAILABLE_ERROR
                    )
                )
                return@launch
            }

            // 2. ログイン状態判定 & Session ID取得
            if (opId == null || cookie == null) {
                // Both opId and cookie are required for fetchSession. Once this check passes,
                // cookie can be used below without a null assertion.
                pendingIntentResult.postFailure(
                    FidoRegisterException(
                        FidoRegisterError.NOT_LOGGED_IN_ERROR
                    )
                )
                return@launch
            }

            // The session ID is kept in the field so that register can attach it to authenticator
            // error exceptions later. On failure the field keeps its earlier value, because the
            // assignment never runs.
            sessionId = kotlin.runCatching {
                FidoRepository.fetchSession(opId, PassportFlowType.REG, authCode, cookie)
            }.getOrElse {
                pendingIntentResult.postFailure(
                    FidoRegisterException(FidoRegisterError.FETCH_SESSION_ERROR)
                )
                return@launch
            }

            // 3. FIDO認証情報の登録に必要なデータ取得
            val attestationOptionsRequest =
                AttestationOptionsRequest(null, sessionId!!, ckey, 1)

            // The request built above carries the session ID from the previous step, so this call
            // always comes after fetchSession has succeeded.
            val attestationOptionsResponse = kotlin.runCatching {
                FidoRepository.fetchAttestationOptions(attestationOptionsRequest, cookie)
            }.getOrElse {
                pendingIntentResult.postFailure(
                    FidoRegisterException(
                        FidoRegisterError.FETCH_ATTESTATION_OPTIONS_ERROR
                    )
                )
                return@launch
            }

            // 3.1. FIDO認証情報の登録に必要なデータ取得結果のステータス判定
            if (attestationOptionsResponse.status != "P9001") {
                // Any status other than "P9001" stops the flow. "P1253" and "P2000" get their own
                // errors, and everything else becomes SYSTEM_ERROR.
                when (attestationOptionsResponse.status) {
                    "P1253" -> {
                        pendingIntentResult.postFailure(
                            FidoRegisterException(
                                FidoRegisterError.INVALID_COOKIE_ERROR
                            )
                        )
                    }
                    "P2000" -> {
                        pendingIntentResult.postFailure(
                            FidoRegisterException(
                                FidoRegisterError.LIMIT_ANTISM_OVER_ERROR
                            )
                        )
                    }
                    else -> pendingIntentResult.postFailure(
                        FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
                    )
                }
                return@launch
            }

            // 3.2. FIDO認証情報の登録に必要なデータ取得結果をWebAuthnのパラメータへ変換
            val credentialOptions = kotlin.runCatching {
                // Options that cannot be converted into WebAuthn creation options are reported as
                // PARSE_ATTESTATION_OPTIONS_ERROR instead of crashing the coroutine.
                attestationOptionsResponse.toCredentialOptions()
            }.getOrElse {
                pendingIntentResult.postFailure(
                    FidoRegisterException(
                        FidoRegisterError.PARSE_ATTESTATION_OPTIONS_ERROR
                    )
                )
                return@launch
            }

            // 4. 登録用PendingIntent 発行
            kotlin.runCatching {
                // The posted PendingIntent is to be launched by the observer, and its resultCode
                // and Intent are what register expects to receive.
                fido2ApiClient.getRegisterPendingIntent(credentialOptions).await()
            }.onSuccess {
                pendingIntentResult.postSuccess(it)
            }.onFailure {
                pendingIntentResult.postFailure(
                    FidoRegisterException(
                        FidoRegisterError.ISSUE_PENDING_INTENT_ERROR
                    )
                )
            }
        }
    }

    /**
     * FIDO登録処理を行う。
     *
     * [getRegisterPendingIntent]で発行したPendingIntentの結果として返されたresultCode/dataを受け取って登録処理を実施する。
     * 処理結果は[uriData]に通知される。
     *
     * @see getRegisterPendingIntent
     * @param cookie cookie文字列
     * @param resultCode PendingIntentの結果として返されたresultCode
     * @param data PendingIntentの結果として返されたIntent
     * @param ckey ckey
     */
    @VisibleForTesting
    fun register(
        cookie: String?,
        resultCode: Int,
        data: Intent?,
        ckey: String?,
    ) {
        viewModelScope.launch {
            // The checks run in this order, so a missing cookie is reported before a cancelled
            // result, and a cancelled result is reported before a null Intent.
            uriResult.postLoading()

            if (cookie == null) {
                uriResult.postFailure(
                    FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR)
                )
                return@launch
            }
            // Checking the result code before looking at data means a cancelled activity is
            // reported as REGISTER_RESULT_CANCELED even when it returns no Intent.
            if (resultCode == Activity.RESULT_CANCELED) {
                uriResult.postFailure(
                    FidoRegisterException(FidoRegisterError.REGISTER_RESULT_CANCELED)
                )
                return@launch
            }

            if (data == null) {
                uriResult.postFailure(
                    FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
                )
                return@launch
            }

            // If an Intent carries both extras, the response extra wins because it is checked
            // first.
            val responseType = when {
                data.hasExtra("FIDO2_RESPONSE_EXTRA") -> AuthenticatorResponseType.RESPONSE
                data.hasExtra("FIDO2_ERROR_EXTRA") -> AuthenticatorResponseType.ERROR
                else -> AuthenticatorResponseType.UNDEFINED
            }

            when (responseType) {
                AuthenticatorResponseType.RESPONSE -> {
                    // Exceptions thrown by handleSuccessResponse, mostly FidoRegisterException,
                    // are posted unchanged as the failure.
                    kotlin.runCatching { handleSuccessResponse(ckey, cookie, data) }
                        .onSuccess {
                            uriResult.postSuccess(it)
                        }.onFailure {
                            uriResult.postFailure(it)
                        }
                }
                AuthenticatorResponseType.ERROR -> {
                    // This starts as the cancel error, so a NOT_ALLOWED_ERR or UNKNOWN_ERR reply
                    // that isCanceledException marks as a user cancel keeps this value.
                    var error = FidoRegisterError.REGISTER_CANCEL_ERROR

                    val exception = kotlin.runCatching {
                        val responseByte = data.getByteArrayExtra("FIDO2_ERROR_EXTRA")
                        AuthenticatorErrorResponse.deserializeFromBytes(responseByte!!)
                    }.getOrNull()

                    // A missing or undecodable error payload gives SYSTEM_ERROR before any error
                    // code is checked.
                    if (exception == null) {
                        error = FidoRegisterError.SYSTEM_ERROR
                    } else {
                        when (exception.errorCode) {
                            ErrorCode.TIMEOUT_ERR -> {
                                error = FidoRegisterError.REGISTER_TIMEOUT_ERROR
                            }
                            ErrorCode.CONSTRAINT_ERR -> {
                                error = FidoRegisterError.REGISTER_CONSTRAINT_ERROR
                            }
                            ErrorCode.INVALID_STATE_ERR -> {
                                error = FidoRegisterError.REGISTER_INVALID_STATE_ERROR
                            }
                            ErrorCode.NOT_ALLOWED_ERR -> {
                                // stays REGISTER_CANCEL_ERROR when canceled by the user
                                if (!exception.isCanceledException()) {
                                    error = FidoRegisterError.REGISTER_NOT_ALLOWED_ERROR
                                }
                            }
                            ErrorCode.UNKNOWN_ERR -> {
                                // stays REGISTER_CANCEL_ERROR when canceled by the user
                                if (!exception.isCanceledException()) {
                                    error = FidoRegisterError.UNKNOWN_ERROR
                                }
                            }
                            else -> {
                                // Error codes not listed above, for example a security or encoding
                                // error, are grouped together as SYSTEM_ERROR.
                                error = FidoRegisterError.SYSTEM_ERROR
                            }
                        }
                    }

                    // Only this branch attaches sessionId to the exception. It is null if
                    // getRegisterPendingIntent never reached fetchSession on this instance.
                    uriResult.postFailure(FidoRegisterException(error, sessionId))
                }
                // An Intent with neither FIDO2 extra cannot be read, so it is reported as
                // SYSTEM_ERROR without a session ID.
                AuthenticatorResponseType.UNDEFINED -> {
                    uriResult.postFailure(
                        FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
                    )
                }
            }
        }
    }

    companion object
}
