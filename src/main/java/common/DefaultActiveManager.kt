package common

/** Runs the callbacks as the app comes to the foreground and goes to the background. */
class DefaultActiveManager {
    var callback: CallbackSet? = null

    fun active() {
        callback?.load?.invoke()
    }

    fun inactive() {
        callback?.save?.invoke()
    }
}
