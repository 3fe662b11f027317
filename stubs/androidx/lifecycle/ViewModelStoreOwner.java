// Stand-in for androidx.lifecycle.ViewModelStoreOwner: what has a ViewModelStore.
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
