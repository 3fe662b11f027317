package acookie;

import android.content.Context;

import app.acookie.AcookieFetcher;
import c7.p_2;
import q9.w_2;
import w6.d_2;

@y6.e_2(c = "jp.co.weltalin.android.ads.acookie.domain.UpdateForciblyInteractor$handle$1", f = "UpdateForciblyInteractor.kt", l = {}, m = "invokeSuspend")
public final class UpdateForciblyHandleCoroutine extends y6.h implements p_2 {
    public w_2 p$;
    public final ACookieInteractor this$0;
    public final Context $context;

    public UpdateForciblyHandleCoroutine(ACookieInteractor aCookieInteractor, Context context, d_2 continuation) {
        super(2, continuation);
        this.this$0 = aCookieInteractor;
        this.$context = context;
    }

    @Override
    public final Object i(Object scope, Object completion) {
        d_2 continuation = (d_2) completion;
        a.j_2.m(continuation, "completion");
        UpdateForciblyHandleCoroutine updateForciblyHandleCoroutine = new UpdateForciblyHandleCoroutine(this.this$0, this.$context, continuation);
        updateForciblyHandleCoroutine.p$ = (w_2) scope;
        t6.n_2 unit = t6.n_2.a;
        updateForciblyHandleCoroutine.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object $result) {
        c9.d_2.Y($result);
        this.this$0.cookiePrefs.b0(this.$context, "YJACOOKIELIBRARY", 0);
        String id = this.this$0.idProvider.a(this.$context);
        boolean idRestricted = this.this$0.idProvider.e(this.$context);
        // Type 2 when the id is null or empty, 0 when an id exists but e() returns true, and 1
        // otherwise.
        int type = (id == null || id.length() == 0) ? 2 : idRestricted ? 0 : 1;
        ACookieInteractor interactor = this.this$0;
        RequestQueueElement request = new RequestQueueElement(this.$context, type, 1);
        // requests below the priority of the one in progress are dropped
        if (interactor.runningPriority.a <= request.priority) {
            interactor.requestQueue.B(request);
            // When busyFlag is set, the request is only queued and this call returns.
            if (!interactor.busyFlag.b()) {
                // The loop stops when o() yields null or R() returns null.
                while (interactor.requestQueue.o() != null) {
                    RequestQueueElement next = interactor.requestQueue.R();
                    if (next == null) {
                        break;
                    }
                    // Priority and busy flag are set before the fetch so that calls arriving
                    // meanwhile see a running request.
                    interactor.runningPriority.a = next.priority;
                    interactor.busyFlag.a(true);
                    fetch:
                    {
                        String requestId;
                        try {
                            requestId = null;
                            // If clearing EXPIRE fails, the stored cookies are cleared and this
                            // element is skipped, but the state below is still reset.
                            interactor.cookiePrefs.s(next.context, "EXPIRE", null);
                        } catch (Exception e) {
                            interactor.clearCookies(next.context);
                            break fetch;
                        }
                        interactor.cookiePrefs.b0(next.context, "YJACOOKIELIBRARY", 0);
                        interactor.idPrefs.b0(next.context, "YJACOOKIELIBRARY", 0);
                        String cookieValue = interactor.cookiePrefs.W(next.context, "ACOOKIE_VALUE", "");
                        String preId = interactor.idPrefs.W(next.context, "ACOOKIE_PRE_ID", null);
                        String networkInfo = interactor.networkUtil.c(next.context);
                        // Missing network info is sent as an empty string, and a missing network
                        // state as false.
                        if (networkInfo == null) {
                            networkInfo = "";
                        }
                        Boolean networkState = interactor.networkUtil.a(next.context);
                        boolean networkEnabled;
                        if (networkState != null) {
                            networkEnabled = networkState;
                        } else {
                            networkEnabled = false;
                        }
                        // A request id is sent only when e() returns false; otherwise it stays
                        // null.
                        if (!interactor.idProvider.e(next.context)) {
                            requestId = interactor.idProvider.a(next.context);
                        }
                        boolean primaryFlag = interactor.primaryFetchFlag.b();
                        boolean secondaryFlag = interactor.secondaryFetchFlag.b();
                        FetchResultCallback callback = new FetchResultCallback(interactor, next, networkInfo, networkEnabled, 0);
                        ((AcookieFetcher) interactor.webRequester).a(next.context, cookieValue, preId, networkInfo, networkEnabled, requestId, next.type, next.priority, primaryFlag, secondaryFlag, callback);
                    }
                    // This runs after every element, fetched or skipped, even though the callback
                    // may complete later.
                    interactor.runningPriority.a = -1;
                    interactor.busyFlag.a(false);
                }
            }
        }
        return t6.n_2.a;
    }

    @Override
    public final d_2<t6.n_2> a(Object obj, d_2<?> completion) {
        a.j_2.m(completion, "completion");
        UpdateForciblyHandleCoroutine updateForciblyHandleCoroutine = new UpdateForciblyHandleCoroutine(this.this$0, this.$context, completion);
        updateForciblyHandleCoroutine.p$ = (w_2) obj;
        return (d_2<t6.n_2>) (d_2) updateForciblyHandleCoroutine;
    }
}
