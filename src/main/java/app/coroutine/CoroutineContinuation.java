package app.coroutine;

import app.acookie.Intrinsics;
import app.coroutines.Continuation;
import app.coroutines.CoroutineContext;
import app.coroutines.CoroutineDispatcher;

/**
 * Continuation that keeps its own coroutine context and hands an intercepted continuation back to
 * the dispatcher.
 */
public abstract class CoroutineContinuation extends BaseContinuation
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
        Intrinsics.j(context);
        return context;
    }

    public transient Continuation<Object> intercepted;

    @Override
    public void releaseIntercepted()
    {
        Continuation<Object> continuation = intercepted;
        // Only an intercepted continuation other than this one is released. The field becomes
        // Sentinel.INSTANCE either way.
        if (continuation != null && continuation != this){
            CoroutineContext context = this.context;
            Intrinsics.j(context);
            int flag = CoroutineDispatcher.initMarker;
            // The dispatcher is looked up by CoroutineDispatcher.Key.INSTANCE in this
            // continuation's context.
            CoroutineDispatcher dispatcher = ((CoroutineDispatcher) (context.get(CoroutineDispatcher.Key.INSTANCE)));
            Intrinsics.j(dispatcher);
            (dispatcher).releaseContinuation(continuation);
        }
        intercepted = Sentinel.INSTANCE;
    }
}
