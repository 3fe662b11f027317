// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core): LiveData's observer callback.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
