/*
 * Runs FidoUtil.shouldDisplayPromotion on a GlobalScope coroutine and posts the result to the view
 * model's resultData, returning the Job so callers can join or cancel it.
 */
package jp.co.weltalin.yconnect.sso

import app.account2.FlagViewModel
import android.content.Context
import common.setResultValue
import jp.co.weltalin.yconnect.sso.fido.FidoUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun shouldDisPlayFidoPromotion(
        promotionData: FlagViewModel,
        context: Context
) = GlobalScope.launch {
        val shouldDisPlayFidoPromotion = FidoUtil.shouldDisplayPromotion(context)
        promotionData.resultData.setResultValue(shouldDisPlayFidoPromotion)
}
