/*
 * Runs FidoUtil.mayVerifyAvailable on a GlobalScope coroutine and posts its result to the view
 * model's stateData, returning the Job so callers can join or cancel it.
 */
package jp.co.weltalin.yconnect.sso

import app.account2.FlagViewModel
import android.content.Context
import common.setResultValue
import jp.co.weltalin.yconnect.sso.fido.FidoUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun mayVerifyForFidoAvailable(
        fidoAvailableData: FlagViewModel,
        context: Context
) = GlobalScope.launch {
        val isFidoAvailable = FidoUtil.mayVerifyAvailable(context)
        fidoAvailableData.stateData.setResultValue(isFidoAvailable)
}
