/*
 * Gives static, Java-callable entry points over shared objects kept in AcookieHolder. init puts
 * the context and two flags on the shared TicketRow and, for an Application context, registers an
 * ActivityTracker and gives the active manager load, save and clear launchers. getValue and
 * getValueWithName read stored strings synchronously through a pair of a context holder and a
 * store, returning null when no context is present. update and updateForcibly start background
 * coroutines and do nothing while their interactor holds no context, which is why the doc comments
 * ask for init first.
 */
package jp.co.weltalin.android.ads.acookie

import android.app.Application
import android.content.Context
import acookie.ACookieInteractor
import acookie.ActivityTracker
import acookie.CookieClearLauncher
import acookie.CookieLoadLauncher
import acookie.CookieSaveLauncher
import acookie.GetValueOutput
import acookie.CookieStorage
import acookie.TaggedText
import acookie.TicketRow
import common.CallbackSet
import common.DefaultActiveManager
import core.AcookieHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

public object YJACookieLibrary {
    /**
     * YJACookieLibrary.update()/updateForcibly()を使用する場合はYJACookieLibrary.init()を先に実行してください。
     */
    @JvmStatic
    @JvmOverloads
    public fun init(applicationContext: Context,
                    isDebug: Boolean = false,
                    isBorconTimerOnAtBackground: Boolean = false) {
        // Each cast in this object throws ClassCastException if the held instance is of another
        // type.
        val callbackLibrary = AcookieHolder.callbackLibrary as TicketRow
        callbackLibrary.contextHolder.context = applicationContext
        callbackLibrary.isDebug.setFlag(isDebug)
        callbackLibrary.isBorconTimerOnAtBackground.setFlag(isBorconTimerOnAtBackground)
        // Lifecycle callbacks can be registered only on an Application, so any other Context gets
        // the context and flags but no tracker or launchers.
        if (applicationContext is Application) {
            val activityLifecycleCallbacks = ActivityTracker(callbackLibrary, applicationContext)
            applicationContext.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            val activeManager = callbackLibrary.activeManager
            val callback = CallbackSet(
                CookieLoadLauncher(callbackLibrary, applicationContext),
                CookieSaveLauncher(callbackLibrary, applicationContext),
                CookieClearLauncher(callbackLibrary, applicationContext)
            )
            (activeManager as DefaultActiveManager).callback = callback
        }
    }

    /**
     * アプリ内保存されているAコンテナの値を取得します。
     * 成功時はAコンテナの値を、失敗時はnull
     */
    @JvmStatic
    public fun getValue(): String? {
        val valueReader = AcookieHolder.valueReader
        val context = valueReader.first.context as Context?
        val output = if (context != null) {
            // Opened with the same name as in getValueWithName, so both methods read the same
            // entries.
            valueReader.second.open(context, "YJACOOKIELIBRARY", 0)
            val value = valueReader.second.getString(context, "ACOOKIE_VALUE", null)
            GetValueOutput(value)
        } else {
            GetValueOutput(null)
        }
        return output.value
    }

    /**
     * アプリ内保存されているAコンテナの値(キーの情報も含む)を取得します。
     * 成功時は"キー=値"を、失敗時はnull
     */
    @JvmStatic
    public fun getValueWithName(): String? {
        val valueWithNameReader = AcookieHolder.valueWithNameReader
        val context = valueWithNameReader.first.context as Context?
        val output = if (context != null) {
            valueWithNameReader.second.open(context, "YJACOOKIELIBRARY", 0)
            val name = valueWithNameReader.second.getString(context, "ACOOKIE_NAME", null)
            // Both parts must be non-empty: name "A" with value "xyz" gives "A=xyz", while a
            // missing or empty name or value gives null, never a half pair.
            if (name.isNullOrEmpty()) {
                TaggedText(null, 0)
            } else {
                val value = valueWithNameReader.second.getString(context, "ACOOKIE_VALUE", null)
                if (value.isNullOrEmpty()) TaggedText(null, 0) else TaggedText("$name=$value", 0)
            }
        } else {
            TaggedText(null, 0)
        }
        return output.text
    }

    /**
     * YJACookieLibrary.init()を実行した状態でこちらを実行するとAcookieValueがUpdateされます。
     */
    @JvmStatic
    public fun update() {
        val updateInteractor = AcookieHolder.updateInteractor as CookieStorage
        val context = updateInteractor.store.context as Context?
        if (context != null) {
            // GlobalScope means update returns at once and the work is not cancelled with any
            // caller's lifecycle; updateForcibly does the same.
            GlobalScope.launch {
                updateInteractor.update(context)
            }
        }
    }

    /**
     * YJACookieLibrary.init()を実行した状態でこちらを実行するとAcookieValueが強制的にUpdateされます。
     */
    @JvmStatic
    public fun updateForcibly() {
        val updateForciblyInteractor = AcookieHolder.updateForciblyInteractor as ACookieInteractor
        val context = updateForciblyInteractor.preferences.context as Context?
        if (context != null) {
            GlobalScope.launch {
                updateForciblyInteractor.updateForcibly(context)
            }
        }
    }
}
