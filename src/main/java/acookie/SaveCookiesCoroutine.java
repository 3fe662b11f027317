/*
 * Runs the cookie flush of app.compat2.Formatter as a Kotlin suspend lambda with no suspension
 * points; the launcher is kept only so create can pass it on, since invokeSuspend does not read
 * it.
 */
package acookie;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** Writes the WebView cookies, the A-cookie among them, to storage; run as the app goes to the background. */
public final class SaveCookiesCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final CookieSaveLauncher launcher;

    public SaveCookiesCoroutine(CookieSaveLauncher launcher, Continuation continuation) {
        super(2, continuation);
        this.launcher = launcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one, so the flush is skipped.
        kotlin.ResultKt.throwOnFailure(result);
        app.compat2.Formatter.flushCookies();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Continuation<kotlin.Unit> create(Object value, Continuation<?> completion) {
        // Each start gets a new instance bound to the same launcher and to the given completion.
        return (Continuation) new SaveCookiesCoroutine(launcher, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveCookiesCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
