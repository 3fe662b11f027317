/*
 * Shows the closing screen of a FIDO promotion after registration succeeded, reports that screen
 * view to the login manager's tracker along with one link entry, and wires the next button.
 * Tapping the button disables it for a second and sends the link's tracking event. It then hands
 * the service_url argument back to the calling activity with RESULT_OK and finishes that activity.
 * Views found by id are kept in viewCache until the view is destroyed.
 */
package app.fido;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.account2.LoginTracker;
import app.analytics.StringPair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import http.HttpCache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;

public final class FidoPromotionCompletionFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Built once in the static block from "contents" plus a single ("close", "0") position pair.
     * The screen report and the click event both use this one object.
     */
    public static final HttpCache completionLinkData;
    /**
     * Maps view ids to looked-up views so each lookup runs once per view. It is emptied in
     * onDestroyView so that a recreated view is never served stale entries.
     */
    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(
            R.layout.appsso_fragment_fido_promotion_completion,
            container,
            false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        YJLoginManager instance = YJLoginManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "YJLoginManager.getInstance()");
        // The tracker can be absent, in which case no screen report is made.
        LoginTracker notification = instance.getNotification();
        if (notification != null) {
            notification.reportEvent(
                YConnectUlt.logScreen(
                    "promotion",
                    YJLoginManager.hasValidToken(requireContext()),
                    "fido_promo_registered",
                    "success"),
                CollectionsKt.listOf(completionLinkData));
        }
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view2 = (View) this.viewCache.get(Integer.valueOf(R.id.appsso_promotion_completion_next));
        if (view2 == null) {
            View root = getView();
            if (root == null) {
                view2 = null;
            } else {
                view2 = root.findViewById(R.id.appsso_promotion_completion_next);
                this.viewCache.put(Integer.valueOf(R.id.appsso_promotion_completion_next), view2);
            }
        }
        ((Button) view2).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FidoPromotionCompletionFragment.this.onClickNext(it);
                }
            });
    }

    final void onClickNext(View view) {
        // The button is disabled, then re-enabled after 1000 ms through a Handler on the current
        // thread's looper. This keeps quick repeat taps from sending more events or results.
        view.setEnabled(false);
        new Handler().postDelayed(new ButtonReenableRunnable(view), 1000);
        sendLinkEvent(completionLinkData);
        Intent data = new Intent();
        Bundle bundle2 = getArguments();
        // With no arguments bundle, the extra is null.
        data.putExtra("service_url", bundle2 == null ? null : bundle2.getString("service_url"));
        Activity activity = requireActivity();
        // The caller receives the service URL in the result intent.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Sends an event only when the tracker exists and the sec value and both halves of the first
     * position pair are non-null. first() throws on an empty list, so linkData needs at least one
     * pair.
     */
    final void sendLinkEvent(HttpCache linkData) {
        YJLoginManager instance = YJLoginManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "YJLoginManager.getInstance()");
        LoginTracker notification = instance.getNotification();
        if (notification != null) {
            String str = linkData.sec;
            if (str != null) {
                String str2 = CollectionsKt.first(linkData.slkPosList).first;
                if (str2 != null) {
                    String str3 = CollectionsKt.first(linkData.slkPosList).second;
                    if (str3 != null) {
                        notification.trackEvent(str, str2, str3);
                        return;
                    }
                }
            }
        }
    }

    static {
        HttpCache httpCache = new HttpCache("contents");
        ((List)httpCache.slkPosList).add(new StringPair(
            "close",
            "0"));
        completionLinkData = httpCache;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
