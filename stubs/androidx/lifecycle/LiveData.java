// Stand-in for androidx.lifecycle.LiveData: holds a value, set on the main thread or posted to it.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private Object value = NOT_SET;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == NOT_SET ? null : (T) value;
    }

    protected void setValue(T value) {
        this.value = value;
        dispatch();
    }

    protected void postValue(T value) {
        mainHandler.post(() -> setValue(value));
    }

    void dispatch() {
    }
}
