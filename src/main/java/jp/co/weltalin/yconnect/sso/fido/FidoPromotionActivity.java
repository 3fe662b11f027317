/*
 * Runs the FIDO promotion screen: onPostCreate stores the service_url extra, the YJLoginManager
 * singleton and a FidoPromotionViewModel in fields, observes the view model's result, records the
 * current time through FidoUtil and shows the start fragment. Registration results arrive in
 * onActivityResult under request code 100, and re-login results under 101. A successful
 * registration shows the completion fragment. A failure shows an error dialog, starts a service
 * URL fetch whose result reaches the onPostCreate observer, or starts IssueRefreshTokenActivity,
 * whose success launches registration again. onActivityResult reads the viewModel and loginManager
 * fields, so it relies on onPostCreate having set them.
 */
package jp.co.weltalin.yconnect.sso.fido;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.compat2.Formatter;

import app.session.EventObserver;
import app.session.Result;

import java.util.Objects;

import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.LoginResult;

import kotlin.Unit;

import app.account2.ErrorDialogFragment;

import state.StateGenerator;

import app.fido.FidoPromotionCompletionFragment;
import app.fido.FidoPromotionStartFragment;
import app.fido.FidoPromotionViewModel;

public final class FidoPromotionActivity extends FragmentActivity {

    /**
     * Dispatches on the request code: 101 carries the outcome of IssueRefreshTokenActivity and 100
     * the outcome of FidoRegisterActivity. Any other code is ignored after the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
            {
                // Only the 101 branch checks the result code, and a non-OK result returns with no
                // dialog. In the 100 branch the LoginResult parsed from data decides the outcome.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // A null parse and a Failure both lead to the same generic dialog with code 200,
                // so a failed re-login is reported the same way whatever its cause.
                LoginResult result = LoginResult.Companion.fromIntent(data);
                if (result == null) {
                    FragmentManager f = getSupportFragmentManager();
                    ErrorDialogFragment.Companion.show(f, TAG, new ErrorDialogFragment.ErrorDialogConfig(200, STRING_MSG_ERROR, STRING_DESC_ERROR, null, null, 24));
                } else if (result instanceof LoginResult.Success) {
                    FidoRegisterActivity.RegisterCompanion registerCompanion = FidoRegisterActivity.Companion;
                    Context applicationContext = getApplicationContext();
                    // The service URL comes from this activity's own launch intent. Passing true
                    // sets is_handle_activity_result, which makes FidoRegisterActivity report back
                    // through LoginResult, and it reports back here under 100.
                    Intent newIntent = registerCompanion.createIntent(applicationContext, getIntent().getStringExtra("service_url"), true);
                    startActivityForResult(newIntent, 100);
                } else if (result instanceof LoginResult.Failure) {
                    FragmentManager f2 = getSupportFragmentManager();
                    ErrorDialogFragment.Companion.show(f2, TAG, new ErrorDialogFragment.ErrorDialogConfig(200, STRING_MSG_ERROR, STRING_DESC_ERROR, null, null, 24));
                }
                return;
            }
            case 100:
            {
                LoginResult result2 = LoginResult.Companion.fromIntent(data);
                if (result2 == null) {
                    FragmentManager f3 = getSupportFragmentManager();
                    ErrorDialogFragment.Companion.show(f3, TAG, new ErrorDialogFragment.ErrorDialogConfig(200, STRING_MSG_ERROR, STRING_DESC_ERROR, null, null, 24));
                } else if (result2 instanceof LoginResult.Success) {
                    // The service URL carried by the Success result, which may differ from the
                    // launch extra, is what the completion fragment receives.
                    showCompletionFragment(((LoginResult.Success) result2).serviceUrl);
                } else if (result2 instanceof LoginResult.Failure) {
                    Throwable th = ((LoginResult.Failure) result2).error;
                    if (th instanceof FidoRegisterException) {
                        FidoRegisterException fidoRegisterException = (FidoRegisterException) th;
                        // In the invalid-state case with a session id, a new service URL is
                        // fetched through the view model and its outcome is handled by the
                        // observer set in onPostCreate. Without a session id nothing is shown.
                        if (fidoRegisterException.isRegisterInvalidState()) {
                            String sessionId = fidoRegisterException.session;
                            if (sessionId != null) {
                                FidoPromotionViewModel fidoPromotionViewModel = this.viewModel;
                                // These requireNonNull checks throw NullPointerException if
                                // onPostCreate has not set the fields or the login manager has no
                                // custom URI scheme.
                                Objects.requireNonNull(fidoPromotionViewModel);
                                String state = StateGenerator.getState();
                                YJLoginManager yJLoginManager = this.loginManager;
                                Objects.requireNonNull(yJLoginManager);
                                String customUriScheme = yJLoginManager.getCustomUriScheme();
                                Objects.requireNonNull(customUriScheme);
                                String deviceId = Formatter.getSiteCookies(this);
                                FetchServiceUrlKt.fetchServiceUrl(fidoPromotionViewModel, sessionId, state, customUriScheme, deviceId);
                            }
                        } else if (fidoRegisterException.isLoginRequired()) {
                            IssueRefreshTokenActivity.Companion companion4 = IssueRefreshTokenActivity.Companion;
                            Context applicationContext2 = getApplicationContext();
                            // The re-login result comes back under 101, where success starts
                            // registration again. The loop can continue as long as each
                            // registration attempt ends in login-required.
                            Intent newIntent2 = companion4.newIntent(applicationContext2, getIntent().getStringExtra("service_url"), true, false, "login", false);
                            startActivityForResult(newIntent2, 101);
                        } else if (fidoRegisterException.error.ordinal() != 15) {
                            // The dialog is chosen by the ordinal of the register error; ordinal 15 shows none
                            if (fidoRegisterException.error.ordinal() == 13) {
                                FragmentManager f4 = getSupportFragmentManager();
                                ErrorDialogFragment.Companion.show(f4, TAG, new ErrorDialogFragment.ErrorDialogConfig(200, "登録できる端末数が上限に達しています。不要な端末の登録を解除してから、もう一度お試しください。", STRING_DESC_ERROR, null, null, 24));
                            } else if (fidoRegisterException.error.ordinal() == 0) {
                                FragmentManager f5 = getSupportFragmentManager();
                                ErrorDialogFragment.Companion.show(f5, TAG, new ErrorDialogFragment.ErrorDialogConfig(201, "お使いの端末で指紋や顔などを設定してから、もう一度お試しください。", STRING_DESC_ENCRYPT_ERROR, null, null, 24));
                            } else if (fidoRegisterException.error.ordinal() == 9) {
                                FragmentManager f6 = getSupportFragmentManager();
                                ErrorDialogFragment.Companion.show(f6, TAG, new ErrorDialogFragment.ErrorDialogConfig(202, "もう一度お試しください。", STRING_DISCOVERABLE_CREDENTIAL_ERROR, null, null, 24));
                            } else if (fidoRegisterException.error.ordinal() == 16) {
                                FragmentManager f7 = getSupportFragmentManager();
                                ErrorDialogFragment.Companion.show(f7, TAG, new ErrorDialogFragment.ErrorDialogConfig(203, "「アクティビティを保持しない」が有効になっているか、またはメモリ不足です。", STRING_DISCOVERABLE_CREDENTIAL_ERROR, null, null, 24));
                            } else {
                                // Any ordinal other than 0, 9, 13, 15 and 16 falls back to the
                                // generic dialog with code 200, as does any failure that is not a
                                // FidoRegisterException.
                                FragmentManager f8 = getSupportFragmentManager();
                                ErrorDialogFragment.Companion.show(f8, TAG, new ErrorDialogFragment.ErrorDialogConfig(200, STRING_MSG_ERROR, STRING_DESC_ERROR, null, null, 24));
                            }
                        }
                    } else {
                        FragmentManager f9 = getSupportFragmentManager();
                        ErrorDialogFragment.Companion.show(f9, TAG, new ErrorDialogFragment.ErrorDialogConfig(200, STRING_MSG_ERROR, STRING_DESC_ERROR, null, null, 24));
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Replaces the contents of R.id.container with a new completion fragment that receives
     * serviceUrl2 under service_url, using fade animations. The commit has no addToBackStack, so
     * Back does not return to the replaced fragment.
     */
    public final void showCompletionFragment(String serviceUrl2) {
        FragmentManager f = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(f);
        int i = R.anim.fragment_fade_enter;
        int i2 = R.anim.fragment_fade_exit;
        transaction.b = i;
        transaction.c = i2;
        transaction.d = 0;
        transaction.e = 0;
        Bundle b = new Bundle();
        b.putString("service_url", serviceUrl2);
        FidoPromotionCompletionFragment fidoPromotionCompletionFragment = new FidoPromotionCompletionFragment();
        fidoPromotionCompletionFragment.setArguments(b);
        transaction.replace(R.id.container, fidoPromotionCompletionFragment);
        transaction.commit();
    }

    /**
     * Same transaction as showCompletionFragment but with the start fragment. onPostCreate calls
     * it on every creation, including recreation, so the container is reset to the start fragment
     * each time.
     */
    public final void showPromotionFragment(String serviceUrl2) {
        FragmentManager f = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(f);
        int i = R.anim.fragment_fade_enter;
        int i2 = R.anim.fragment_fade_exit;
        transaction.b = i;
        transaction.c = i2;
        transaction.d = 0;
        transaction.e = 0;
        Bundle b = new Bundle();
        b.putString("service_url", serviceUrl2);
        FidoPromotionStartFragment fidoPromotionStartFragment = new FidoPromotionStartFragment();
        fidoPromotionStartFragment.setArguments(b);
        transaction.replace(R.id.container, fidoPromotionStartFragment);
        transaction.commit();
    }

    /**
     * Sets the fields that onActivityResult later reads, so it must run before any result is
     * delivered.
     */
    @Override
    public void onPostCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.serviceUrl = getIntent().getStringExtra("service_url");
        this.loginManager = YJLoginManager.getInstance();
        // ViewModelProvider returns the instance kept in this activity's store, so a fetch begun
        // before a configuration change still reaches the observer registered on the recreated
        // activity.
        ViewModel vm = new ViewModelProvider(this).get(FidoPromotionViewModel.class);
        FidoPromotionViewModel fidoPromotionViewModel = (FidoPromotionViewModel) vm;
        this.viewModel = fidoPromotionViewModel;
        // A Success value is cast to String and shown as the service URL. An Error shows the
        // generic dialog. Any other Result subtype is ignored. EventObserver wraps the handler,
        // and the lambda returns Unit as its Kotlin type requires.
        fidoPromotionViewModel.result.observe(this, new EventObserver<>(it -> {
            Result result = (Result) it;
            if (result instanceof Result.Success) {
                String fetchedServiceUrl = (String) ((Result.Success) result).value;
                showCompletionFragment(fetchedServiceUrl);
            } else if (result instanceof Result.Error) {
                FragmentManager f = getSupportFragmentManager();
                ErrorDialogFragment.Companion.show(f, TAG, new ErrorDialogFragment.ErrorDialogConfig(200, STRING_MSG_ERROR, STRING_DESC_ERROR, null, null, 24));
            }
            return Unit.INSTANCE;
        }));
        FidoUtil fidoUtil = FidoUtil.INSTANCE;
        Context applicationContext = getApplicationContext();
        // This call passes null and the current time, while FidoRegisterActivity calls
        // updateFidoLog with 0L and null on its success, cancel and invalid-state paths.
        fidoUtil.updateFidoLog(applicationContext, null, System.currentTimeMillis());
        showPromotionFragment(this.serviceUrl);
    }

    public static final class PromotionCompanion {
        private PromotionCompanion() {}
    }

    /**
     * These are null until onPostCreate runs.
     */
    public FidoPromotionViewModel viewModel;
    public YJLoginManager loginManager;
    public String serviceUrl;

    /**
     * FragmentActivity inflates this layout during onCreate, so R.id.container exists by the time
     * onPostCreate replaces fragments in it.
     */
    public FidoPromotionActivity() {
        super(R.layout.appsso_fido_promotion);
    }

    public static final PromotionCompanion Companion = new PromotionCompanion();
    /**
     * These are the shared dialog texts. TAG is used as the fragment tag for every error dialog
     * this activity shows.
     */
    private static final String STRING_DESC_ENCRYPT_ERROR = "認証情報が読み取れませんでした";
    private static final String STRING_DESC_ERROR = "登録できませんでした";
    private static final String STRING_MSG_ERROR = "しばらくたってから、もう一度お試しください。";
    private static final String STRING_DISCOVERABLE_CREDENTIAL_ERROR = "認証情報が読み取れませんでした";
    private static final String TAG = "FidoPromotionActivity";
}
