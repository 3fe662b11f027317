// Stand-in for androidx.lifecycle.ViewModel: kept in a ViewModelStore; onCleared runs when the store is cleared.
package androidx.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }

    /** clear */
    public final void b() {
        clear();
    }
}
