package acookie;

import android.content.Context;

public final class CookieSaveLauncher extends d7.h implements c7.a_2 {
    public final TicketRow owner;
    public final Context context;

    public CookieSaveLauncher(TicketRow ticketRow, Context context) {
        super(0);
        this.owner = ticketRow;
        this.context = context;
    }

    /**
     * Passes this launcher, carrying owner and context, to a new SaveCookiesCoroutine via
     * c9.d_2.E, then returns t6.n_2.a.
     */
    @Override
    public final Object c() {
        c9.d_2.E(q9.k0_2.g, null, 0, new SaveCookiesCoroutine(this, null), 3, null);
        return t6.n_2.a;
    }
}
