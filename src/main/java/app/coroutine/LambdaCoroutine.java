package app.coroutine;

import app.acookie.Intrinsics;
import app.coroutines.Continuation;
import app.reflect.ArityFunction;
import app.reflect.Reflection;

/**
 * Suspendable lambda with a fixed number of parameters.
 */
public abstract class LambdaCoroutine extends CoroutineContinuation implements ArityFunction<Object>
{

    public final int arity;

    /**
     * arity is stored as given, with no range check, and returned by getArity.
     */
    public LambdaCoroutine (int arity, Continuation<Object> completion)
    {
        super(completion);
        this.arity = arity;
    }

    @Override
    public int getArity()
    {
        return arity;
    }

    @Override
    public String toString()
    {
        // Without a completion, the lambda is rendered through Reflection.factory. Otherwise the
        // superclass text is used.
        if (completion == null) {
            String rendered = Reflection.factory.renderLambdaToString(this);
            Intrinsics.k(rendered, "Reflection.renderLambdaToString(this)");
            return rendered;
        }
        return super.toString();
    }
}
