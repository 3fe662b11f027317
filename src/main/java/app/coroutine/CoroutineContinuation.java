package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Continuation that keeps its own coroutine context and hands an intercepted continuation back to
 * the dispatcher.
 */
public abstract class CoroutineContinuation extends BaseContinuationImpl
{

    public final CoroutineContext context;

    /**
     * Create a new continuation with the given completion.
     */
    public CoroutineContinuation (Continuation<Object> completion, CoroutineContext context)
    {
        super(completion);
        this.context = context;
    }

    /**
     * Create a new continuation with the given (optional) completion.
     */
    public CoroutineContinuation (Continuation<Object> completion)
    {
        // Without a completion, the context is null.
        this(completion, completion!=null? completion.getContext():null);
    }

    @Override
    public CoroutineContext getContext()
    {
        Intrinsics.checkNotNull(context);
        return context;
    }

    public transient Continuation<Object> intercepted;

    @Override
    public void releaseIntercepted()
    {
        Continuation<Object> continuation = intercepted;
        // Only an intercepted continuation other than this one is released. The field becomes
        // CompletedContinuation.INSTANCE either way.
        if (continuation != null && continuation != this){
            CoroutineContext context = this.context;
            Intrinsics.checkNotNull(context);
            // The dispatcher is looked up by CoroutineDispatcher.Key.INSTANCE in this
            // continuation's context.
            ContinuationInterceptor dispatcher = context.get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(dispatcher);
            (dispatcher).releaseInterceptedContinuation(continuation);
        }
        intercepted = CompletedContinuation.INSTANCE;
    }
}
