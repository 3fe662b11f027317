/*
 * Owns the LiveData that account-switch results are posted to, and a single-thread executor to run
 * that work. The mutable field is for writers such as SwitchAccountTask; result is a read-only
 * view of the same object for observers.
 */
package app.account2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;
import app.session.Event;
import app.session.Result;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

public final class SwitchAccountViewModel extends AndroidViewModel {
    public final Executor executor;
    public final MutableLiveData<Event<Result<Unit>>> resultLiveData;
    public final LiveData<Event<Result<Unit>>> result;
    public static final Companion Companion = new Companion(null);

    public SwitchAccountViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
        this.resultLiveData = new MutableLiveData<>();
        this.result = (LiveData<Event<Result<Unit>>>) this.resultLiveData;
        // With one worker thread, submitted switches run one after another in the order they were
        // submitted.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(service, "Executors.newSingleThreadExecutor()");
        this.executor = service;
    }

    @Override
    protected void onCleared() {
        // shutdown lets tasks already queued finish but rejects new ones. The cast holds because
        // the field was assigned from newSingleThreadExecutor.
        super.onCleared();
        ((ExecutorService) this.executor).shutdown();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
