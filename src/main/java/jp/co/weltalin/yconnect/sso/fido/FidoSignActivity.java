/*
 * Runs FIDO sign-in as an Android activity. onCreate reads the service URL, the result mode and
 * the prompt from the launch Intent, then asks FidoSignViewModel for a PendingIntent. Its
 * signPendingIntent observer launches that intent with request code 100. The result returns
 * through onActivityResult to viewModel.sign, and the signResult observer hands the resulting URL
 * to AuthorizationHandler. The flow ends in onServiceUrl, onError or onCancel2, each reporting
 * through LoginResult or finishWithResult as isHandleActivityResult selects.
 */
package jp.co.weltalin.yconnect.sso.fido;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;

import app.compat2.Formatter;

import app.account2.AuthorizationHandler;
import app.account2.ErrorDialogFragment;
import app.account2.SsoLoginActivity;

import app.session.EventObserver;
import app.session.Result;

import app.util.ValueHolder;


import java.util.Objects;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.LoginResult;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.YJLoginException;

import kotlin.Unit;

/**
 * 認証 生体認証・PIN
 */
public final class FidoSignActivity extends SsoLoginActivity implements ErrorDialogFragment.ErrorDialogListener {
    public static final Companion Companion = new Companion();

    public FidoSignActivity() {}

    /**
     * Created only in onCreate when there is no saved state; after recreation it stays null, which
     * sends a later request-100 result down the LIFECYCLE_ERROR path.
     */
    public FidoSignViewModel viewModel;

    /**
     * Like viewModel, set only on a fresh start, so every use is null-checked.
     */
    public LoadingIndicator loadingIndicator;

    public String serviceUrl;
    /**
     * Chooses how the flow ends: true reports through LoginResult.Companion, false finishes
     * through finishWithResult.
     */
    public boolean isHandleActivityResult;

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.FIDO;
    }

    public final YJLoginManager loginManager = YJLoginManager.getInstance();
    /**
     * Falls back to "login" whenever the extra or saved value is null.
     */
    public String prompt = "login";

    /**
     * 起動中インジゲーター表示
     */
    @Override
    public void showProgress() {
        if (loadingIndicator != null) {
            loadingIndicator.show();
        }
    }

    /**
     * Only SIGN_NOT_ALLOWED_ERROR stamps FidoUtil's log with the current time, while the success
     * and cancel paths stamp 0L. Every error then ends the flow by the route
     * isHandleActivityResult picks, passing false as finishWithResult's second argument where the
     * success paths pass true.
     */
    public final void handleError(Throwable e) {
        if (e instanceof FidoSignException &&
                ((FidoSignException) e).error == FidoSignError.SIGN_NOT_ALLOWED_ERROR) {
            FidoUtil fidoUtil = FidoUtil.INSTANCE;
            Context context = getApplicationContext();
            fidoUtil.updateFidoLog(context, System.currentTimeMillis());
        }

        if (isHandleActivityResult) {
            LoginResult.Companion.failure(this, e);
        } else {
            finishWithResult(true, false, null);
        }
    }

    @Override
    public void onCancel2() {
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        FidoUtil fidoUtil = FidoUtil.INSTANCE;
        Context context = getApplicationContext();
        fidoUtil.updateFidoLog(context, 0L);
        if (isHandleActivityResult) {
            LoginResult.Companion.success(this, null);
        } else {
            finishWithResult(true, true, null);
        }
    }

    @Override
    public void onError(YJLoginException error) {
        // Hidden here because handleError itself never touches the indicator.
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        handleError(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to startIntentSenderForResult in the signPendingIntent
        // observer; other codes go only to the superclass.
        if (requestCode == 100) {
            int code = ValueHolder.current.code;
            if (viewModel != null) {
                String clientId = loginManager.getClientId();
                Objects.requireNonNull(clientId);
                String sdkVersion = Formatter.getSiteCookies(getApplicationContext());
                // Hands the authenticator's resultCode and data to the view model, whose outcome
                // arrives through the signResult observer.
                viewModel.sign(sdkVersion, resultCode, data, clientId);
            } else {
                // Reached when the activity was recreated from saved state and has no view model
                // to process the result.
                FidoSignException exception = new FidoSignException(FidoSignError.LIFECYCLE_ERROR);
                exception.getMessage();
                int errorCode = ValueHolder.current.code;
                handleError(exception);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreation path: restores the three values written by onSaveInstanceState but builds no
        // view model, observers or indicator.
        if (savedInstanceState != null) {
            serviceUrl = savedInstanceState.getString("service_url");
            isHandleActivityResult = savedInstanceState.getBoolean("is_handle_activity_result");
            String p = savedInstanceState.getString("prompt");
            if (p == null) {
                p = "login";
            }
            prompt = p;
            // Asks Android to finish an activity this one started for result with request code
            // 100.
            finishActivity(100);
        } else {
            // Fresh start: the view model is scoped to this activity through ViewModelProvider.
            this.viewModel = new ViewModelProvider(this).get(FidoSignViewModel.class);
            this.loadingIndicator = new LoadingIndicator(this, "FidoSignActivity");


            serviceUrl = getIntent().getStringExtra("service_url");
            isHandleActivityResult = getIntent().getBooleanExtra("is_handle_activity_result", false);
            String p = getIntent().getStringExtra("prompt");
            if (p == null) {
                p = "login";
            }
            prompt = p;

            FidoSignViewModel viewModel = this.viewModel;
            Objects.requireNonNull(viewModel);
            // Registered before the request below is started. Loading shows the indicator, Success
            // launches the authenticator, and Error hides the indicator and fails through
            // handleError.
            viewModel.signPendingIntent.observe(this, new EventObserver(new Function1() {
                public final Object invoke(Object it) {
                    Result it2 = (Result) it;
                    if (it2 instanceof Result.Loading) {
                        if (loadingIndicator != null) {
                            loadingIndicator.show();
                        }
                    } else if (it2 instanceof Result.Success) {
                        if (loadingIndicator != null) {
                            loadingIndicator.hide();
                        }

                        FidoSignActivity activity = FidoSignActivity.this;
                        // The Success value is cast to PendingIntent; any other type would throw
                        // ClassCastException here.
                        PendingIntent pendingIntent = (PendingIntent) ((Result.Success) it2).value;

                        Objects.requireNonNull(activity);

                        try {
                            // Request code 100 must match onActivityResult. SendIntentException is
                            // routed to handleError.
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 100, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            handleError(e);
                        }
                    } else if (it2 instanceof Result.Error) {
                        Companion companion = FidoSignActivity.Companion;
                        Result.Error errorResult = (Result.Error) it2;
                        errorResult.error.getMessage();
                        int code = ValueHolder.current.code;
                        if (loadingIndicator != null) {
                            loadingIndicator.hide();
                        }
                        handleError(errorResult.error);
                    }
                    return Unit.INSTANCE;
                }
            }));
            // On Success the indicator stays visible while AuthorizationHandler loads the URL;
            // onServiceUrl, onError or onCancel2 hides it later.
            viewModel.signResult.observe(this, new EventObserver(new Function1() {
                public final Object invoke(Object it) {
                    Result it2 = (Result) it;
                    if (it2 instanceof Result.Loading) {
                        if (loadingIndicator != null) {
                            loadingIndicator.show();
                        }
                    } else if (it2 instanceof Result.Success) {
                        Uri url = (Uri) ((Result.Success) it2).value;
                        FidoSignActivity activity = FidoSignActivity.this;

                        Companion companion = FidoSignActivity.Companion;
                        Objects.requireNonNull(activity);

                        AuthorizationHandler authorizationHandler = new AuthorizationHandler(activity,
                                activity, "none", SSOLoginTypeDetail.FIDO);
                        authorizationHandler.loadAuthPage(url);
                    } else if (it2 instanceof Result.Error) {
                        Companion companion = FidoSignActivity.Companion;
                        Result.Error errorResult = (Result.Error) it2;
                        errorResult.error.getMessage();
                        int code = ValueHolder.current.code;
                        if (loadingIndicator != null) {
                            loadingIndicator.hide();
                        }
                        handleError(errorResult.error);
                    }
                    return Unit.INSTANCE;
                }
            }));

            final FidoSignViewModel viewModel2 = this.viewModel;
            Objects.requireNonNull(viewModel2);
            Context applicationContext = getApplicationContext();
            // Gathers the ID token, the value from Formatter.getSiteCookies and the client ID. A
            // null client ID makes requireNonNull throw before any request starts; serviceUrl is
            // null if the extra was absent.
            String idToken = loginManager.getIdToken(getApplicationContext());
            String userId = Formatter.getSiteCookies(getApplicationContext());
            String version = loginManager.getClientId();
            Objects.requireNonNull(version);
            String url = serviceUrl;

            viewModel2.getSignPendingIntent(applicationContext, idToken, userId, url, version);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate and written by Companion.createIntent.
        outState.putString("service_url", serviceUrl);
        outState.putBoolean("is_handle_activity_result", isHandleActivityResult);
        outState.putString("prompt", prompt);
    }

    /**
     * Error dialog callbacks take no action in this activity.
     */
    @Override
    public void onPositiveClick(ErrorDialogFragment errorDialogFragment) {
    }

    @Override
    public void onCancelled(ErrorDialogFragment errorDialogFragment) {

    }

    @Override
    public void onNegativeClick(ErrorDialogFragment errorDialogFragment) {
    }

    @Override
    public void onServiceUrl(String url) {
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        FidoUtil fidoUtil = FidoUtil.INSTANCE;
        Context context = getApplicationContext();
        fidoUtil.updateFidoLog(context, 0L);
        if (isHandleActivityResult) {
            LoginResult.Companion.success(this, url);
        } else {
            finishWithResult(true, true, url);
        }
    }

    /**
     * A companion object
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the launch Intent. The three extras are the ones onCreate reads, and a null
         * prompt falls back to "login" there.
         */
        public final Intent createIntent(Context context, String url, boolean isHandleActivityResult, String prompt) {
            Intent intent = new Intent(context, FidoSignActivity.class);
            intent.putExtra("service_url", url);
            intent.putExtra("is_handle_activity_result", isHandleActivityResult);
            intent.putExtra("prompt", prompt);
            return intent;
        }
    }
}
