/*
 * Shows the FIDO promotion screen, reports its view together with two link entries, and handles
 * its two taps. The settings tap disables the button for a second and tracks the registration
 * link. It then shows a network-error dialog when offline, or otherwise starts
 * FidoRegisterActivity for a result. The cancel tap tracks the close link and finishes the
 * activity. Views are looked up through findCachedViewById, whose cache lives in viewCache and is
 * cleared in onDestroyView.
 */
package app.fido;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.account2.ErrorDialogFragment;
import app.account2.LoginTracker;
import app.analytics.StringPair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import http.HttpCache;
import network.NetworkUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity;

public final class FidoPromotionStartFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Simple class name, used as the tag of the error dialog.
     */
    public static final String TAG;
    /**
     * Link entry for the settings tap, built with a ("reg", "0") pair.
     */
    public static final HttpCache startLinkData;

    /**
     * Link entry for the cancel tap, built with a ("close", "0") pair.
     */
    public static final HttpCache cancelLinkData;

    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(
            R.layout.appsso_fragment_fido_promotion_start,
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
        LoginTracker notification = instance.getNotification();
        if (notification != null) {
            // Both link entries are sent with the screen report; each tap later sends only its own
            // entry.
            notification.reportEvent(
                YConnectUlt.logScreen(
                    "promotion",
                    YJLoginManager.hasValidToken(requireContext()),
                    "fido_promo",
                    "new"),
                CollectionsKt.listOf(new HttpCache[]{startLinkData, cancelLinkData}));
        }
        ((Button) findCachedViewById(R.id.appsso_promotion_setting)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FidoPromotionStartFragment.this.onSettingsClicked(it);
                }
            });
        ((TextView) findCachedViewById(R.id.appsso_promotion_cancel)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    FidoPromotionStartFragment.this.onCancelClicked(it);
                }
            });
    }

    /**
     * Returns the view with the given id from the cache, or finds it under getView() and caches
     * it. With no view yet, it returns null and caches nothing. A miss from findViewById is cached
     * as null, so that id is searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    // Disables the view for one second to prevent repeated taps
    public final void disableTemporarily(View view) {
        view.setEnabled(false);
        new Handler().postDelayed(new ViewReenableRunnable(view), 1000);
    }

    protected final void onSettingsClicked(View view) {
        disableTemporarily(view);
        sendLinkEvent(this, startLinkData);
        // The link event has already gone out by this point, so it is tracked even when the dialog
        // is shown and registration never starts.
        if (!NetworkUtil.isConnected(requireContext())) {
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fm, "requireActivity().supportFragmentManager");
            String tag = TAG;
            ErrorDialogFragment.Companion.show(
                fm,
                tag,
                new ErrorDialogFragment.ErrorDialogConfig(
                    200,
                    "ネットワークに接続したうえで再試行してください。",
                    "ネットワークエラー",
                    null,
                    null,
                    24));
            
            return;
        }
        FidoRegisterActivity.RegisterCompanion registerCompanion = FidoRegisterActivity.Companion;
        Context appContext = requireContext();
        Bundle bundle2 = getArguments();
        // A missing arguments bundle passes a null service URL to createIntent.
        Intent intent = registerCompanion.createIntent(appContext, bundle2 == null ? null : bundle2.getString("service_url"), true);
        // The activity is started from the host activity, so the result for request code 100
        // arrives in the activity's onActivityResult rather than in this fragment's.
        requireActivity().startActivityForResult(intent, 100);
    }

    protected final void onCancelClicked(View view) {
        disableTemporarily(view);
        sendLinkEvent(this, cancelLinkData);
        // Finishes without setting a result, so the caller gets RESULT_CANCELED unless a result
        // was set earlier.
        requireActivity().finish();
    }

    /**
     * Uses the same gating as the completion screen's version. An event is sent only when a
     * tracker is present, sec is non-null and both halves of the first pair are non-null; an empty
     * pair list makes first() throw.
     */
    public static final void sendLinkEvent(FidoPromotionStartFragment fragment, HttpCache linkData) {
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
        // Runs once per class load, so every instance shares both link entries.
        TAG = FidoPromotionStartFragment.class.getSimpleName();
        HttpCache httpCache = new HttpCache("contents");
        ((List)httpCache.slkPosList).add(new StringPair(
            "reg",
            "0"));
        startLinkData = httpCache;
        HttpCache httpCache2 = new HttpCache("contents");
        ((List)httpCache2.slkPosList).add(new StringPair(
            "close",
            "0"));
        cancelLinkData = httpCache2;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
