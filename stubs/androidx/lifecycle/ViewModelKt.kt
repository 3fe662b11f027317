// Stand-in for androidx.lifecycle's viewModelScope: a scope on the main thread, cancelled when the ViewModel is cleared.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

private object MainDispatcher : CoroutineDispatcher() {
    private val handler = Handler(Looper.getMainLooper())

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // Always posts; the library's Main.immediate dispatcher runs inline on the main thread.
        handler.post(block)
    }
}

private class CloseableScope : CoroutineScope, AutoCloseable {
    override val coroutineContext: CoroutineContext = SupervisorJob() + MainDispatcher

    override fun close() = coroutineContext.cancel()
}

val ViewModel.viewModelScope: CoroutineScope
    get() = closeable("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY") { CloseableScope() }
