/*
 * Holds two boolean results as one-shot events for observers. Each MutableLiveData is kept for
 * writers, and a read-only LiveData field points at the same object. Nothing in this class posts
 * values.
 */
package app.account2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import app.session.Event;
import app.session.Result;

public final class FlagViewModel extends AndroidViewModel {
    public final MutableLiveData<Event<Result<Boolean>>> stateData;
    public final LiveData<Event<Result<Boolean>>> state;
    public final MutableLiveData<Event<Result<Boolean>>> resultData;
    public final LiveData<Event<Result<Boolean>>> resultFlag;

    public FlagViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
        this.stateData = new MutableLiveData<>();
        this.state = (LiveData<Event<Result<Boolean>>>) this.stateData;
        this.resultData = new MutableLiveData<>();
        this.resultFlag = (LiveData<Event<Result<Boolean>>>) this.resultData;
    }
}
