package app.fido;

import app.acookie.Intrinsics;
import app.internal.DefaultConstructorMarker;
import app.session.Event;
import app.session.Result;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.q_2;

/**
 * Exposes registration results as one-shot events wrapping a Result<String>.
 */
public final class FidoPromotionViewModel extends AndroidViewModel {
    public static final Companion Companion = new Companion(null);
    public final q_2<Event<Result<String>>> mutableResult = new q_2<>();
    /**
     * The same instance as mutableResult, typed as LiveData for observers.
     */
    public final LiveData<Event<Result<String>>> result = mutableResult;

    public FidoPromotionViewModel(Application app) {
        super(app);
        Intrinsics.l(app, "app");
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
