/*
 * Coroutine body behind ACookieInteractor.updateForcibly. It classifies the current access token,
 * enqueues a priority-1 request, and, unless a drain is already running, polls the queue. For each
 * polled request it calls the fetcher with the stored cookie value, the pre-ID, the advertising
 * ID, the opt-out flag and a token that has not expired, passing a CookieRequestHandler as the
 * callback. runningPriority and busyFlag are set before each fetch and reset after it.
 */
package acookie;

import android.content.Context;

import app.acookie.AcookieFetcher;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "jp.co.weltalin.android.ads.acookie.domain.UpdateForciblyInteractor$handle$1", f = "UpdateForciblyInteractor.kt", l = {}, m = "invokeSuspend")
public final class UpdateForciblyHandleCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Scope set by invoke and create; invokeSuspend never reads it.
    public CoroutineScope p$;
    public final ACookieInteractor this$0;
    public final Context $context;

    public UpdateForciblyHandleCoroutine(ACookieInteractor aCookieInteractor, Context context, Continuation continuation) {
        super(2, continuation);
        this.this$0 = aCookieInteractor;
        this.$context = context;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(continuation, "completion");
        UpdateForciblyHandleCoroutine updateForciblyHandleCoroutine = new UpdateForciblyHandleCoroutine(this.this$0, this.$context, continuation);
        updateForciblyHandleCoroutine.p$ = (CoroutineScope) scope;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        updateForciblyHandleCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows if the result passed in carries a failure; the body suspends nowhere, so one
        // call runs it from start to finish.
        kotlin.ResultKt.throwOnFailure($result);
        this.this$0.cookiePrefs.open(this.$context, "YJACOOKIELIBRARY", 0);
        String token = this.this$0.tokenProvider.getAccessToken(this.$context);
        boolean tokenExpired = this.this$0.tokenProvider.isAccessTokenExpired(this.$context);
        // Type 2 when the token is null or empty, 0 when a token exists but has expired, and 1
        // otherwise.
        int type = (token == null || token.length() == 0) ? 2 : tokenExpired ? 0 : 1;
        ACookieInteractor interactor = this.this$0;
        RequestQueueElement request = new RequestQueueElement(this.$context, type, 1);
        // requests below the priority of the one in progress are dropped
        if (interactor.runningPriority.state <= request.priority) {
            interactor.requestQueue.add(request);
            // While busyFlag is set, this launch leaves its request queued and returns without
            // fetching.
            if (!interactor.busyFlag.getFlag()) {
                // The loop stops when peek() yields null or poll() returns null.
                while (interactor.requestQueue.peek() != null) {
                    RequestQueueElement next = interactor.requestQueue.poll();
                    if (next == null) {
                        break;
                    }
                    // Priority and the busy flag are set before fetching so that other launches
                    // see a drain in progress.
                    interactor.runningPriority.state = next.priority;
                    interactor.busyFlag.setFlag(true);
                    fetch:
                    {
                        String accessToken;
                        try {
                            accessToken = null;
                            // "EXPIRE" is cleared before each fetch. If that write throws, all
                            // cookies are cleared and this request is skipped, while the state is
                            // still reset below and the loop goes on.
                            interactor.cookiePrefs.putString(next.context, "EXPIRE", null);
                        } catch (Exception e) {
                            interactor.clearCookies(next.context);
                            break fetch;
                        }
                        interactor.cookiePrefs.open(next.context, "YJACOOKIELIBRARY", 0);
                        interactor.idPrefs.open(next.context, "YJACOOKIELIBRARY", 0);
                        // A missing stored value is sent as an empty string, while a missing
                        // pre-ID stays null.
                        String cookieValue = interactor.cookiePrefs.getString(next.context, "ACOOKIE_VALUE", "");
                        String preId = interactor.idPrefs.getString(next.context, "ACOOKIE_PRE_ID", null);
                        String gaid = interactor.advertisingIdProvider.getAdvertisingId(next.context);
                        // A missing GAID is sent as an empty string, and a missing opt-out
                        // flag as false.
                        if (gaid == null) {
                            gaid = "";
                        }
                        Boolean limitAdTracking = interactor.advertisingIdProvider.isLimitAdTrackingEnabled(next.context);
                        boolean optOut;
                        if (limitAdTracking != null) {
                            optOut = limitAdTracking;
                        } else {
                            optOut = false;
                        }
                        // An access token is sent only when it has not expired; otherwise it stays
                        // null.
                        if (!interactor.tokenProvider.isAccessTokenExpired(next.context)) {
                            accessToken = interactor.tokenProvider.getAccessToken(next.context);
                        }
                        boolean primaryFlag = interactor.primaryFetchFlag.getFlag();
                        boolean secondaryFlag = interactor.secondaryFetchFlag.getFlag();
                        CookieRequestHandler callback = new CookieRequestHandler(interactor, next, gaid, optOut, 0);
                        ((AcookieFetcher) interactor.webRequester).fetch(next.context, cookieValue, preId, gaid, optOut, accessToken, next.type, next.priority, primaryFlag, secondaryFlag, callback);
                    }
                    // Reset after every request, so between iterations runningPriority reads -1
                    // and busyFlag reads false.
                    interactor.runningPriority.state = -1;
                    interactor.busyFlag.setFlag(false);
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Continuation<kotlin.Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        UpdateForciblyHandleCoroutine updateForciblyHandleCoroutine = new UpdateForciblyHandleCoroutine(this.this$0, this.$context, completion);
        updateForciblyHandleCoroutine.p$ = (CoroutineScope) obj;
        return (Continuation<kotlin.Unit>) (Continuation) updateForciblyHandleCoroutine;
    }
}
