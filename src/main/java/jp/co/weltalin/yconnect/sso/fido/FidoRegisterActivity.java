/*
 * Runs one FIDO registration inside an SsoLoginActivity. A fresh onCreate obtains a
 * FidoRegisterViewModel, reads service_url and is_handle_activity_result, observes
 * pendingIntentData and uriData, and asks for a registration pending intent. That intent is sent
 * under request 100, and its result returns to onActivityResult, which hands it to the view
 * model's register. A uriData success loads an authorization page through AuthorizationHandler,
 * and the flow ends in onServiceUrl, onCancel2 or onError. The handleActivityResult flag, saved
 * with the service URL across recreation, decides whether the outcome is reported through
 * LoginResult or through finishWithResult.
 */
package jp.co.weltalin.yconnect.sso.fido;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.compat2.Formatter;

import app.session.EventObserver;
import app.session.Result;

import java.util.Objects;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.LoginResult;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.YJLoginException;

import kotlin.Unit;

import app.account2.AuthorizationHandler;
import app.account2.SsoLoginActivity;

import app.util.ValueHolder;

public final class FidoRegisterActivity extends SsoLoginActivity {

    /**
     * Cancellation ends like success with a null service URL: the indicator is hidden, the FIDO
     * log is updated with 0L, and a success is reported rather than a failure.
     */
    @Override
    public void onCancel2() {
        LoadingIndicator loadingIndicator = this.progressDialog;
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        FidoUtil fidoUtil = FidoUtil.INSTANCE;
        Context applicationContext = getApplicationContext();
        fidoUtil.updateFidoLog(applicationContext, 0L, null);
        // The flag is true when the activity was launched by createIntent with true, as
        // FidoPromotionActivity does, and the caller then receives a LoginResult.
        if (this.handleActivityResult) {
            LoginResult.Companion.success(this, null);
        } else {
            finishWithResult(true, true, null);
        }
    }

    /**
     * Hides the indicator and routes the login exception through handleError, where the same
     * reporting choice applies.
     */
    @Override
    public void onError(@org.jetbrains.annotations.NotNull YJLoginException yJLoginException) {
        LoadingIndicator loadingIndicator = this.progressDialog;
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        handleError(yJLoginException);
    }

    /**
     * Receives the service URL at the end of the authorization flow and passes it to the caller as
     * the success value.
     */
    @Override
    public void onServiceUrl(@org.jetbrains.annotations.NotNull String str) {
        LoadingIndicator loadingIndicator = this.progressDialog;
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        FidoUtil fidoUtil = FidoUtil.INSTANCE;
        Context applicationContext = getApplicationContext();
        fidoUtil.updateFidoLog(applicationContext, 0L, null);
        if (this.handleActivityResult) {
            LoginResult.Companion.success(this, str);
        } else {
            finishWithResult(true, true, str);
        }
    }

    /**
     * Only request 100 is handled, which is the intent sender launched from the pendingIntentData
     * observer. Its result code and data go to register together with the client id and the site
     * cookie value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100) {
            int errorCode = ValueHolder.ErrorCode.code;
            FidoRegisterViewModel fidoRegisterViewModel = this.viewModel;
            // After a restore, onCreate returns before assigning viewModel, so a result arriving
            // then takes the LIFECYCLE_ERROR path and reaches handleError.
            if (fidoRegisterViewModel != null) {
                String clientId = this.loginManager.getClientId();
                Objects.requireNonNull(clientId);
                String deviceId = Formatter.getSiteCookies(getApplicationContext());
                fidoRegisterViewModel.register(deviceId, resultCode, intent, clientId);
                return;
            }
            FidoRegisterException fidoRegisterException = new FidoRegisterException(FidoRegisterError.LIFECYCLE_ERROR, null, 2);
            fidoRegisterException.getMessage();
            int failureCode = ValueHolder.ErrorCode.code;
            handleError(fidoRegisterException);
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The restore path keeps only the two saved values, closes any activity it launched under
        // request 100, and returns. It creates no view model, observers, indicator or new request.
        if (bundle != null) {
            this.serviceUrl = bundle.getString("service_url");
            this.handleActivityResult = bundle.getBoolean("is_handle_activity_result");
            finishActivity(100);
            return;
        }
        // Looks up or creates the view model under the provider's default key
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        String canonicalName = FidoRegisterViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key has the same form ViewModelProvider uses by default, so the instance found here
        // is the one ViewModelProvider(this).get would return.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel vm = viewModelStore.mMap.get(key);
        if (FidoRegisterViewModel.class.isInstance(vm)) {
            if (factory instanceof ViewModelProvider.OnRequeryFactory) {
                ((ViewModelProvider.OnRequeryFactory) factory).onRequery(vm);
            }
        } else {
            vm = factory instanceof ViewModelProvider.KeyedFactory ? ((ViewModelProvider.KeyedFactory) factory).create(key, FidoRegisterViewModel.class)
                    : factory.create(FidoRegisterViewModel.class);
            // A view model of a different type stored under the same key is replaced, and clear is
            // called on it.
            ViewModel oldViewModel = viewModelStore.mMap.put(key, vm);
            if (oldViewModel != null) {
                oldViewModel.clear();
            }
        }
        this.viewModel = (FidoRegisterViewModel) vm;
        // The indicator exists only after a fresh start, so the null checks elsewhere skip show
        // and hide on the restore path.
        this.progressDialog = new LoadingIndicator(this, "FidoRegisterActivity");
        this.serviceUrl = getIntent().getStringExtra("service_url");
        // The flag defaults to false when the extra is missing, so the outcome is then reported
        // through finishWithResult.
        this.handleActivityResult = getIntent().getBooleanExtra("is_handle_activity_result", false);
        FidoRegisterViewModel fidoRegisterViewModel = this.viewModel;
        Objects.requireNonNull(fidoRegisterViewModel);
        // Loading shows the indicator. Success hides it and sends the pending intent. Error hides
        // it and reports the failure. Other Result subtypes are ignored.
        fidoRegisterViewModel.pendingIntentData.observe(this, new EventObserver<>(it -> {
            Result result = (Result) it;
            if (result instanceof Result.Loading) {
                LoadingIndicator loadingIndicator = this.progressDialog;
                if (loadingIndicator != null) {
                    loadingIndicator.show();
                }
            } else if (result instanceof Result.Success) {
                LoadingIndicator loadingIndicator = this.progressDialog;
                if (loadingIndicator != null) {
                    loadingIndicator.hide();
                }
                PendingIntent pendingIntent = (PendingIntent) ((Result.Success) result).value;
                try {
                    // The result returns to onActivityResult under 100. A SendIntentException is
                    // routed to handleError.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 100, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    handleError(e);
                }
            } else if (result instanceof Result.Error) {
                Result.Error failure = (Result.Error) result;
                failure.error.getMessage();
                int errorCode = ValueHolder.ErrorCode.code;
                LoadingIndicator loadingIndicator = this.progressDialog;
                if (loadingIndicator != null) {
                    loadingIndicator.hide();
                }
                handleError(failure.error);
            }
            return Unit.INSTANCE;
        }));
        FidoRegisterViewModel fidoRegisterViewModel2 = this.viewModel;
        Objects.requireNonNull(fidoRegisterViewModel2);
        // On a uriData Success the indicator stays visible. It is hidden later by onServiceUrl,
        // onCancel2 or onError.
        fidoRegisterViewModel2.uriData.observe(this, new EventObserver<>(it -> {
            Result result = (Result) it;
            if (result instanceof Result.Loading) {
                LoadingIndicator loadingIndicator = this.progressDialog;
                if (loadingIndicator != null) {
                    loadingIndicator.show();
                }
            } else if (result instanceof Result.Success) {
                Uri uri = (Uri) ((Result.Success) result).value;
                new AuthorizationHandler(this, this, "none", SSOLoginTypeDetail.FIDO).loadAuthPage(uri);
            } else if (result instanceof Result.Error) {
                Result.Error failure = (Result.Error) result;
                failure.error.getMessage();
                int errorCode = ValueHolder.ErrorCode.code;
                LoadingIndicator loadingIndicator = this.progressDialog;
                if (loadingIndicator != null) {
                    loadingIndicator.hide();
                }
                handleError(failure.error);
            }
            return Unit.INSTANCE;
        }));
        FidoRegisterViewModel fidoRegisterViewModel3 = this.viewModel;
        Objects.requireNonNull(fidoRegisterViewModel3);
        Context applicationContext = getApplicationContext();
        // The request starts only after both observers are attached. The service URL passed here
        // may be null when the launch extra was absent, but the client id must be non-null.
        String idToken = this.loginManager.getIdToken(this);
        String deviceId = Formatter.getSiteCookies(this);
        String clientId = this.loginManager.getClientId();
        Objects.requireNonNull(clientId);
        String str = this.serviceUrl;
        fidoRegisterViewModel3.getRegisterPendingIntent(applicationContext, idToken, deviceId, str, clientId);
    }

    /**
     * Saves exactly the two values that the restore branch of onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@org.jetbrains.annotations.NotNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("service_url", this.serviceUrl);
        bundle.putBoolean("is_handle_activity_result", this.handleActivityResult);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.FIDO;
    }

    @Override
    public void showProgress() {
        LoadingIndicator loadingIndicator = this.progressDialog;
        if (loadingIndicator != null) {
            loadingIndicator.show();
        }
    }

    public static final class RegisterCompanion {
        private RegisterCompanion() {
        }

        /**
         * The flag z becomes is_handle_activity_result, and FidoPromotionActivity passes true for
         * it.
         */
        @org.jetbrains.annotations.NotNull
        public final Intent createIntent(@org.jetbrains.annotations.NotNull Context context, @androidx.annotation.Nullable String str, boolean z) {
            Intent intent = new Intent(context, FidoRegisterActivity.class);
            intent.putExtra("service_url", str);
            intent.putExtra("is_handle_activity_result", z);
            return intent;
        }
    }

    /**
     * Obtained in the constructor and final, so the login manager is available even on the restore
     * path, unlike the fields set in onCreate.
     */
    public final YJLoginManager loginManager;
    public LoadingIndicator progressDialog;
    public boolean handleActivityResult;
    public String serviceUrl;
    public FidoRegisterViewModel viewModel;

    public FidoRegisterActivity() {
        YJLoginManager yJLoginManager = YJLoginManager.getInstance();
        this.loginManager = yJLoginManager;
    }

    /**
     * Only a FidoRegisterException in the register-invalid-state case updates the FIDO log with
     * 0L, the same update the success and cancel paths make. Other errors leave the log unchanged.
     */
    public final void handleError(Throwable th) {
        boolean z = false;
        if (th instanceof FidoRegisterException) {
            if (((FidoRegisterException) th).isRegisterInvalidState()) {
                z = true;
            }
        }
        if (z) {
            FidoUtil fidoUtil = FidoUtil.INSTANCE;
            Context applicationContext = getApplicationContext();
            fidoUtil.updateFidoLog(applicationContext, 0L, null);
        }
        // The Throwable travels in the LoginResult failure, and FidoPromotionActivity examines it
        // to choose its dialog. Without the flag the activity finishes through finishWithResult
        // with no service URL.
        if (this.handleActivityResult) {
            LoginResult.Companion.failure(this, th);
        } else {
            finishWithResult(true, false, null);
        }
    }

    public static final RegisterCompanion Companion = new RegisterCompanion();
}
