/*
 * Runs a FIDO2 sign-in on Android in two stages. getSignPendingIntent checks for a platform
 * authenticator, fetches a session and then assertion options from FidoRepository, and publishes a
 * PendingIntent for the screen to launch. sign takes the launched activity's result code and
 * Intent, and either maps an authenticator error or sends the assertion on through
 * handleSuccessResponse to get a Uri. Each stage runs in viewModelScope and reports loading, then
 * a success or a failure, through its own LiveData of one-shot Events. Failures are
 * FidoSignException values carrying a FidoSignError, and the caller must supply yid and ckey to
 * both stages.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.tasks.await
import app.livedata.failure
import app.livedata.loading
import app.livedata.success
import app.session.Event
import app.session.Result
import app.util.ValueHolder
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfoResponse
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import kotlinx.coroutines.launch

class FidoSignViewModel(app: Application) : AndroidViewModel(app) {

    private val signPendingIntentLiveData: MutableLiveData<Event<Result<PendingIntent>>> = MutableLiveData()
    @JvmField
    val signPendingIntent: LiveData<Event<Result<PendingIntent>>> = signPendingIntentLiveData

    private val signResultLiveData: MutableLiveData<Event<Result<Uri>>> = MutableLiveData()
    @JvmField
    val signResult: LiveData<Event<Result<Uri>>> = signResultLiveData

    /**
     * Turns the authenticator's assertion into an AssertionResultRequest, posts it with
     * FidoRepository and maps the reply status to a Uri or a FidoSignException; sign catches
     * whatever is thrown here and forwards it to signResult.
     */
    @Throws(FidoSignException::class)
    suspend fun handleSuccessResponse(ckey: String?, yid: String?, data: Intent?): Uri {
        val authenticatorResponse =
            try {
                parseAuthenticatorAssertion(data)
            } catch (e: Throwable) {
                // Any throwable from parsing collapses to SYSTEM_ERROR, and its cause is not kept.
                throw FidoSignException(FidoSignError.SYSTEM_ERROR)
            }
        // keyId goes into AssertionInfo, and clientDataJSON, authenticatorData and signature go
        // into AssertionInfoResponse; the remaining positional arguments, including ckey and 21,
        // are passed as they stand.
        val request = AssertionResultRequest(
            null, AssertionInfo(
                authenticatorResponse.keyId,
                AssertionInfoResponse(
                    authenticatorResponse.clientDataJSON,
                    authenticatorResponse.authenticatorData,
                    authenticatorResponse.signature
                )
            ),
            null, ckey, null, 21
        )
        val result = try {
            // A null yid makes yid!! throw inside this try, so it surfaces as
            // REQUEST_ASSERTION_RESULT_ERROR; sign rejects a null yid before it gets here.
            FidoRepository.requestAssertionResult(
                request,
                yid!!
            )
        } catch (e: Throwable) {
            throw FidoSignException(FidoSignError.REQUEST_ASSERTION_RESULT_ERROR)
        }
        // Only P9023 succeeds, with result.url parsed into a Uri; P1253 and P2000 map to their own
        // errors, and any other status, for example P9001, becomes SYSTEM_ERROR.
        return when (result.status) {
            "P1253" -> throw FidoSignException(FidoSignError.INVALID_COOKIE_ERROR)
            "P2000" -> throw FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR)
            "P9023" -> Uri.parse(result.url)
            else -> throw FidoSignException(FidoSignError.SYSTEM_ERROR)
        }
    }

    fun getSignPendingIntent(context: Context, yid: String?, ckey: String?, clientId: String?, nonce: String?) {
        viewModelScope.launch {
            // Loading is posted before any check, so an observer sees progress before a quick
            // failure arrives.
            signPendingIntentLiveData.loading()

            val fidoClient = Fido.getFido2ApiClient(context)
            // A failing availability task counts the same as an authenticator that is not there.
            val isAvailable = try {
                fidoClient.isUserVerifyingPlatformAuthenticatorAvailable().await()
            } catch (e: Throwable) {
                false
            }
            if (!isAvailable) {
                signPendingIntentLiveData.failure(FidoSignException(FidoSignError.NOT_AVAILABLE_ERROR))
                return@launch
            }

            // Availability is checked first, so a device with no authenticator reports
            // NOT_AVAILABLE_ERROR even when the user is logged out.
            if (yid == null || ckey == null) {
                signPendingIntentLiveData.failure(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // The session id returned here is the one handed to AssertionOptionsRequest below; any
            // throwable ends this stage with FETCH_SESSION_ERROR.
            val sessionId = try {
                FidoRepository.fetchSession(
                    yid,
                    PassportFlowType.AUTH,
                    clientId,
                    ckey
                )
            } catch (e: Throwable) {
                // nothing is logged here
                e.message
                ValueHolder.current.value
                signPendingIntentLiveData.failure(FidoSignException(FidoSignError.FETCH_SESSION_ERROR))
                return@launch
            }

            // sessionId and nonce travel in their positional slots, and the other arguments,
            // including 9, are passed as they stand.
            val request = AssertionOptionsRequest(
                null, sessionId,
                nonce, null, 9
            )
            val assertionOptions = try {
                FidoRepository.fetchAssertionOptions(request, ckey)
            } catch (e: Throwable) {
                // nothing is logged here
                e.message
                ValueHolder.current.value
                signPendingIntentLiveData.failure(FidoSignException(FidoSignError.FETCH_ASSERTION_OPTIONS_ERROR))
                return@launch
            }

            // P9001 is the only status that can lead to a PendingIntent; P1253 and P2000 get their
            // own errors, and every other status gets SYSTEM_ERROR.
            when (assertionOptions.status) {
                "P1253" -> {
                    ValueHolder.current.value
                    signPendingIntentLiveData.failure(FidoSignException(FidoSignError.INVALID_COOKIE_ERROR))
                    return@launch
                }
                "P2000" -> {
                    ValueHolder.current.value
                    signPendingIntentLiveData.failure(FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR))
                    return@launch
                }
                "P9001" -> {
                    // An options reply with a null or empty allowCredentials list gives
                    // NOT_FOUND_KEYID_ERROR before any conversion is tried.
                    if (assertionOptions.allowCredentials.isNullOrEmpty()) {
                        signPendingIntentLiveData.failure(FidoSignException(FidoSignError.NOT_FOUND_KEYID_ERROR))
                        return@launch
                    }
                    val requestOptions = try {
                        assertionOptions.toRequestOptions()
                    } catch (e: Throwable) {
                        // nothing is logged here
                        e.message
                        ValueHolder.current.value
                        signPendingIntentLiveData.failure(FidoSignException(FidoSignError.PARSE_ASSERTION_OPTIONS_ERROR))
                        return@launch
                    }
                    val pendingIntent = try {
                        // The Play services task is awaited here; the screen launches the
                        // PendingIntent it yields, and the activity result from that launch is
                        // what sign receives.
                        fidoClient.getSignPendingIntent(requestOptions).await()
                    } catch (e: Throwable) {
                        // nothing is logged here
                        e.message
                        ValueHolder.current.value
                        signPendingIntentLiveData.failure(FidoSignException(FidoSignError.ISSUE_PENDING_INTENT_ERROR))
                        return@launch
                    }
                    signPendingIntentLiveData.success(pendingIntent)
                }
                else -> {
                    signPendingIntentLiveData.failure(FidoSignException(FidoSignError.SYSTEM_ERROR))
                }
            }
        }
    }

    /**
     * Receives the outcome of the launched PendingIntent; ckey is non-null here but is only passed
     * on to handleSuccessResponse.
     */
    fun sign(yid: String?, resultCode: Int, data: Intent?, ckey: String) {
        viewModelScope.launch {
            signResultLiveData.loading()
            if (yid == null) {
                signResultLiveData.failure(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // The checks run in order: yid, then cancel, then data. A canceled result with null
            // data therefore reports SIGN_RESULT_CANCELED, not SYSTEM_ERROR.
            if (resultCode == Activity.RESULT_CANCELED) {
                signResultLiveData.failure(FidoSignException(FidoSignError.SIGN_RESULT_CANCELED))
                return@launch
            }
            if (data == null) {
                signResultLiveData.failure(FidoSignException(FidoSignError.SYSTEM_ERROR))
                return@launch
            }

            // The response extra is tested first, so an Intent carrying both extras is handled as
            // a success.
            val responseType = when {
                data.hasExtra("FIDO2_RESPONSE_EXTRA") -> {
                    AuthenticatorResponseType.RESPONSE
                }
                data.hasExtra("FIDO2_ERROR_EXTRA") -> {
                    AuthenticatorResponseType.ERROR
                }
                else -> {
                    AuthenticatorResponseType.UNDEFINED
                }
            }

            when (responseType) {
                AuthenticatorResponseType.ERROR -> {
                    // A missing or unreadable error extra yields null, which falls to the else
                    // branch below as SYSTEM_ERROR.
                    val authenticatorError = try {
                        val responseByte = data.getByteArrayExtra("FIDO2_ERROR_EXTRA")
                        AuthenticatorErrorResponse.deserializeFromBytes(responseByte!!)
                    } catch (e: Throwable) {
                        null
                    }
                    val fidoSignErrorType = when (authenticatorError?.errorCode) {
                        ErrorCode.NOT_ALLOWED_ERR -> {
                            // NOT_ALLOWED_ERR is split by an exact string match on the message:
                            // only that text gives SIGN_CANCEL_ERROR, and any other wording gives
                            // SIGN_NOT_ALLOWED_ERROR.
                            if (authenticatorError.errorMessage == "None of the allowed credentials can be authenticated") {
                                FidoSignError.SIGN_CANCEL_ERROR
                            } else {
                                FidoSignError.SIGN_NOT_ALLOWED_ERROR
                            }
                        }
                        ErrorCode.TIMEOUT_ERR -> {
                            FidoSignError.SIGN_TIMEOUT_ERROR
                        }
                        ErrorCode.CONSTRAINT_ERR -> {
                            FidoSignError.SIGN_CONSTRAINT_ERROR
                        }
                        else -> {
                            FidoSignError.SYSTEM_ERROR
                        }
                    }
                    signResultLiveData.failure(FidoSignException(fidoSignErrorType))
                }
                AuthenticatorResponseType.RESPONSE -> {
                    val uri = try {
                        handleSuccessResponse(ckey, yid, data)
                    } catch (e: Throwable) {
                        // The throwable is forwarded unchanged, so the FidoSignError picked in
                        // handleSuccessResponse, such as INVALID_COOKIE_ERROR, reaches the
                        // observer.
                        signResultLiveData.failure(e)
                        return@launch
                    }
                    signResultLiveData.success(uri)
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    // An Intent with neither FIDO2 extra ends as SYSTEM_ERROR.
                    signResultLiveData.failure(FidoSignException(FidoSignError.SYSTEM_ERROR))
                }
            }
        }
    }

    companion object
}
