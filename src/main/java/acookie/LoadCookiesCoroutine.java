/*
 * Runs the update of the launcher owner's CookieStorage with the launcher's context as a Kotlin
 * suspend lambda that has no suspension points, so the body completes within a single
 * invokeSuspend call.
 */
package acookie;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** Fetches a new A-cookie when it is due (CookieStorage.update); run as the app becomes active. */
public final class LoadCookiesCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final CookieLoadLauncher launcher;

    public LoadCookiesCoroutine(CookieLoadLauncher launcher, Continuation continuation) {
        super(2, continuation);
        this.launcher = launcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one, so no update starts after a
        // failed resume.
        kotlin.ResultKt.throwOnFailure(result);
        launcher.owner.updater.update(launcher.context);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Continuation<kotlin.Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new LoadCookiesCoroutine(launcher, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // invoke builds a fresh instance and runs it at once with Unit as the result, returning
        // Unit.
        return ((LoadCookiesCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
