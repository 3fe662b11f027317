/*
 * Continues authorization from the session on a GlobalScope coroutine and reports through a single
 * mutableResult: first loading, then either the fetched service URL or a FidoPromotionException.
 */
package jp.co.weltalin.yconnect.sso.fido

import common.setErrorValue
import common.setLoadingValue
import common.setResultValue
import app.fido.FidoPromotionViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun fetchServiceUrl(
        serviceUrlData: FidoPromotionViewModel,
        clientId: String,
        redirectUri: String,
        state: String,
        nonce: String
) = GlobalScope.launch {
        serviceUrlData.mutableResult.setLoadingValue()
        val result = try {
                FidoRepository.continueAuthorizationFromSession(
                        clientId,
                        redirectUri,
                        state,
                        nonce
                )
        } catch (error: Throwable) {
                // Any Throwable is replaced by the fixed FETCH_SERVICE_URL_ERROR, so the cause is
                // not passed on; return@launch ends the coroutine before a result can be posted.
                serviceUrlData.mutableResult.setErrorValue(FidoPromotionException(FidoPromotionError.FETCH_SERVICE_URL_ERROR))
                return@launch
        }
        serviceUrlData.mutableResult.setResultValue(result.serviceUrl)
}
