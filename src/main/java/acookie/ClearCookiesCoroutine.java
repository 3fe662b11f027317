/*
 * Runs the launcher owner's clearCookies with the launcher's context as a Kotlin suspend lambda
 * that has no suspension points, so the whole body finishes within one invokeSuspend call.
 */
package acookie;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** Removes the stored A-cookie and its WebView cookies. */
public final class ClearCookiesCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final CookieClearLauncher launcher;

    public ClearCookiesCoroutine(CookieClearLauncher launcher, Continuation continuation) {
        super(2, continuation);
        this.launcher = launcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one, before any cookie is
        // touched.
        kotlin.ResultKt.throwOnFailure(result);
        launcher.owner.clearCookies(launcher.context);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Continuation<kotlin.Unit> create(Object value, Continuation<?> completion) {
        // Each start gets a new instance bound to the same launcher and to the given completion.
        return (Continuation) new ClearCookiesCoroutine(launcher, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ClearCookiesCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
