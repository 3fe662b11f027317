package acookie;

import android.content.Context;

public final class CookieClearLauncher extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final TicketRow owner;
    public final Context context;

    public CookieClearLauncher(TicketRow ticketRow, Context context) {
        super(0);
        this.owner = ticketRow;
        this.context = context;
    }

    /**
     * Passes this launcher, carrying owner and context, to a new ClearCookiesCoroutine via
     * BuildersKt.launch, then returns kotlin.Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ClearCookiesCoroutine(this, null));
        return kotlin.Unit.INSTANCE;
    }
}
