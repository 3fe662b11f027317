// Stand-in for androidx.lifecycle.LiveData: holds a value and hands each new one to its observers while their owner is started.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private Object value = NOT_SET;
    private int version;
    private final List<Bound> observers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final class Bound implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        int seenVersion = -1;

        Bound(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        Lifecycle.State state() {
            return ((LifecycleRegistry) owner.getLifecycle()).mState;
        }

        @Override
        public void onStateChanged(LifecycleOwner source) {
            if (state() == Lifecycle.State.DESTROYED) {
                observers.remove(this);
            } else {
                considerNotify(this);
            }
        }
    }

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
        version++;
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // The same observer added twice is bound twice; androidx ignores it for the same owner and
        // throws for another.
        Bound bound = new Bound(owner, observer);
        if (bound.state() == Lifecycle.State.DESTROYED) {
            return;
        }
        observers.add(bound);
        owner.getLifecycle().addObserver(bound);
        considerNotify(bound);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == NOT_SET ? null : (T) value;
    }

    protected void setValue(T value) {
        // No main-thread check; androidx throws when called off the main thread.
        this.value = value;
        version++;
        for (Bound bound : new ArrayList<>(observers)) {
            considerNotify(bound);
        }
    }

    protected void postValue(T value) {
        // Each post is delivered; androidx coalesces them.
        mainHandler.post(() -> setValue(value));
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Bound bound) {
        if (value == NOT_SET || bound.seenVersion >= version || bound.state().compareTo(Lifecycle.State.STARTED) < 0) {
            return;
        }
        bound.seenVersion = version;
        bound.observer.onChanged((T) value);
    }
}
