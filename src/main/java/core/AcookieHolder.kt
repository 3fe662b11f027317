/*
 * Builds a single shared set of A-cookie parts the first time the object is used. Property
 * initializers run in declaration order, so each part must stay below everything it takes.
 */
package core

import acookie.ACookieInteractor
import acookie.AdvertisingIdProvider
import acookie.CookiePair
import acookie.CookieStorage
import acookie.TicketRow
import acookie.TokenProvider
import android.content.Context
import app.acookie.AcookieFetcher
import app.acookie.AppPrefs
import app.acookie.InitialState
import app.acookie.KindFlag
import app.compat2.Formatter
import common.DefaultActiveManager
import jp.co.weltalin.yconnect.YJLoginManager

/**
 * Builds the A-cookie library's parts once, all sharing one context holder, one preferences store,
 * one request queue with its busy flag and running priority, and one debug flag.
 */
object AcookieHolder {
    private val contextHolder = AppPrefs()
    private val prefs = AppPrefs()
    private val idPrefs = AppPrefs()
    private val queue = AppPrefs()
    private val fetcher = AcookieFetcher()
    private val cookieManager = Formatter()
    private val advertisingId = AdvertisingIdProvider()
    private val busy = KindFlag(0)
    private val runningPriority = InitialState(0)
    private val isDebug = KindFlag(1)
    private val isDebugLookup = KindFlag(1)

    /** The sign-in SDK's access token and its expiry. */
    private val tokenProvider = object : TokenProvider {
        // Both methods call YJLoginManager.getInstance() on every use instead of keeping it, so
        // the current token and expiry are read each time.
        override fun getAccessToken(context: Context): String? = YJLoginManager.getInstance().getAccessToken(context)
        override fun isAccessTokenExpired(context: Context): Boolean = YJLoginManager.getInstance().isAccessTokenExpired(context)
    }

    /**
     * Both interactors take the same twelve arguments in the same order, so they share every
     * instance above.
     */
    @JvmField
    val updateForciblyInteractor = ACookieInteractor(contextHolder, fetcher, prefs, idPrefs, cookieManager, queue, advertisingId, busy, runningPriority, tokenProvider, isDebug, isDebugLookup)

    @JvmField
    val updateInteractor = CookieStorage(contextHolder, fetcher, prefs, idPrefs, cookieManager, queue, advertisingId, busy, runningPriority, tokenProvider, isDebug, isDebugLookup)

    /**
     * Takes updateInteractor, plus a KindFlag(2) and a DefaultActiveManager that no other part
     * receives.
     */
    @JvmField
    val callbackLibrary = TicketRow(contextHolder, prefs, idPrefs, updateInteractor, isDebug, KindFlag(2), DefaultActiveManager())

    /**
     * Both readers use the same contextHolder and prefs and differ only in the last argument, 0
     * here and 1 below.
     */
    @JvmField
    val valueReader = CookiePair(contextHolder, prefs, 0)

    @JvmField
    val valueWithNameReader = CookiePair(contextHolder, prefs, 1)
}
