/*
 * Keeps a lifecycle-aware stream of one-shot, Event-wrapped Result<String> values. result is the
 * same object as mutableResult, exposed to observers as read-only LiveData.
 */
package app.fido;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.session.Event;
import app.session.Result;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class FidoPromotionViewModel extends AndroidViewModel {
    public static final Companion Companion = new Companion(null);
    public final MutableLiveData<Event<Result<String>>> mutableResult = new MutableLiveData<>();
    public final LiveData<Event<Result<String>>> result = mutableResult;

    /**
     * A null application fails with an exception after super has run.
     */
    public FidoPromotionViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
