/*
 * Keeps a per-account FIDO log of promotion and verification times, and decides whether local
 * authentication can be used or promoted. updateFidoLog merges new times into the stored entry and
 * writes the whole log list through AccountStore. It then passes the entry, with the shared
 * credentials, to SharedDataSaver. mayVerifyAvailable and shouldDisplayPromotion both query the
 * platform authenticator first and then check login state. The promotion check also reads the log
 * entry that updateFidoLog writes.
 */
package jp.co.weltalin.yconnect.sso.fido

import app.account.AccountStore
import android.content.Context
import com.google.android.gms.fido.fido2.Fido2ApiClient as FidoClient
import fidolog.FidoLogListener
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.storage.FidoLogList
import keystore.FidoKeyStore
import kotlinx.coroutines.tasks.await
import app.model.SharedData
import app.sharedservice.SharedDataSaver

object FidoUtil {

    @JvmStatic @JvmOverloads
    fun updateFidoLog(context: Context, promotionTime: Long? = null, verifyTime: Long? = null) {
        // With neither time given there is nothing to merge, so nothing is read, written or
        // shared.
        if (promotionTime == null && verifyTime == null) return
        val accountStore = AccountStore.getInstance()
        // Without a current account id the call does nothing, because the log entry is keyed by
        // that account.
        val uuid = accountStore.getCurrentAccountId(context) ?: return
        // This reads, modifies and writes the entry and the whole list. The lock keeps concurrent
        // updates in this process from dropping each other's entries or fields.
        val entry2 = synchronized(accountStore) {
            val entry = accountStore.getFidoLogEntry(context, uuid)
            val now = System.currentTimeMillis()
            // Without a stored entry, both times start at now, so a field the caller omits takes
            // the current time; passing only verifyTime leaves promotionTime at now.
            val entry2 = if (entry != null) FidoLogList.Entry(entry.promotionTime, entry.verifyTime) else FidoLogList.Entry(now, now)
            if (promotionTime != null) entry2.promotionTime = promotionTime
            if (verifyTime != null) entry2.verifyTime = verifyTime

            val key = accountStore.getOrCreateAccountKey(context, uuid)
            val fidoLogList = accountStore.getFidoLogList(context) ?: FidoLogList()
            fidoLogList.put(key, entry2)
            accountStore.saveFidoLogList(context, fidoLogList)
            entry2
        }
        val sharedData = SharedData(
            accountStore.getSharedCredential(context),
            accountStore.getSharedSnonce(context),
            accountStore.getSharedTokenKey(context),
            entry2.toString()
        )

        // Sharing runs after the lock is released, and the merged entry is also handed to the
        // listener.
        SharedDataSaver(context).start(sharedData, FidoLogListener(entry2))
    }

    suspend fun mayVerifyAvailable(context: Context): Boolean {
        val loginManager = YJLoginManager.getInstance()

        val fido = FidoClient(context)
        // Any exception from the availability query, including a failed task, counts as
        // unavailable instead of propagating.
        val available = kotlin.runCatching {
            fido.isUserVerifyingPlatformAuthenticatorAvailable().await()
        }.getOrDefault(false)
        if (!available) return false
        if (!YJLoginManager.isLoginEnabled(context) || loginManager.getIdToken(context) == null) return false
        if (FidoKeyStore.getFidoKey(context) == null) return false
        return true
    }

    suspend fun shouldDisplayPromotion(context: Context): Boolean {
        val loginManager = YJLoginManager.getInstance()
        if (!loginManager.localAuthenticationPromotionOptions.enabled) return false

        val fido = FidoClient(context)
        val available = kotlin.runCatching {
            fido.isUserVerifyingPlatformAuthenticatorAvailable().await()
        }.getOrDefault(false)
        if (!available) return false
        val uuid = loginManager.getCurrentUserId(context)
        if (!YJLoginManager.isLoginEnabled(context) || uuid == null) return false

        val entry = AccountStore.getInstance().getFidoLogEntry(context, uuid)
        if (entry != null) {
            // A stored promotionTime of 0 suppresses the promotion whatever the delay, while an
            // account with no entry passes straight to true.
            if (entry.promotionTime == 0L) return false
            val now = System.currentTimeMillis()
            // A non-positive delay becomes 0; with verifyTime 1000, delay 500 and now 1200, 1200 <
            // 1500, so false is returned.
            val delay = if (loginManager.localAuthenticationPromotionOptions.delay>0) loginManager.localAuthenticationPromotionOptions.delay else 0L
            if (now < entry.verifyTime + delay) return false // 認証してからdelay以内の場合
        }

        return true
    }

}
