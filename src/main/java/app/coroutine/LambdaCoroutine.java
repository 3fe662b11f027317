/*
 * Adds a fixed arity to the context-carrying continuation base and reports it through
 * FunctionBase. toString renders the lambda through Kotlin reflection only when no completion is
 * attached. Otherwise it falls back to the continuation's own text.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Suspendable lambda with a fixed number of parameters.
 */
public abstract class LambdaCoroutine extends CoroutineContinuation implements FunctionBase<Object>
{

    public final int arity;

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
        if (getCompletion() == null) {
            String rendered = Reflection.renderLambdaToString(this);
            Intrinsics.checkNotNullExpressionValue(rendered, "Reflection.renderLambdaToString(this)");
            return rendered;
        }
        return super.toString();
    }
}
