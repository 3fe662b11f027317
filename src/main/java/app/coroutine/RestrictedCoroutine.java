/*
 * Continuation base for restricted suspension. The constructor throws IllegalArgumentException for
 * any non-null completion whose context is not the empty one, and getContext always reports the
 * empty context.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

/**
 * Continuation whose completion must run in the empty coroutine context.
 */
public abstract class RestrictedCoroutine extends BaseContinuationImpl
{
    public RestrictedCoroutine (Continuation<Object> completion)
    {
        super(completion);
        // Identity check against the singleton; a null completion passes.
        if (completion!=null && ((completion.getContext()==EmptyCoroutineContext.INSTANCE) ? true : false)==false){
            throw new IllegalArgumentException(("Coroutines with restricted suspension must have"
            + " EmptyCoroutineContext").toString());
        }
    }

    @Override
    public CoroutineContext getContext()
    {
        return EmptyCoroutineContext.INSTANCE;
    }
}
