// Stand-in for androidx.lifecycle.ViewModelProvider: finds a view model in the owner's store or makes it.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;

public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    /** A factory told when a stored view model is handed out again. */
    public abstract static class OnRequeryFactory {
        public void onRequery(ViewModel viewModel) {
        }
    }

    /** A factory that also gets the store key. */
    public abstract static class KeyedFactory extends OnRequeryFactory implements Factory {
        public abstract <T extends ViewModel> T create(String key, Class<T> modelClass);

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            throw new UnsupportedOperationException("create(String, Class) must be called on a KeyedFactory");
        }
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        this(owner.getViewModelStore(), defaultFactory(owner));
    }

    /** the factory a provider of this owner uses: AndroidViewModels get the Application */
    public static Factory defaultFactory(Object owner) {
        return new DefaultFactory(owner instanceof Activity ? ((Activity) owner).getApplication() : null);
    }

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        String name = modelClass.getCanonicalName();
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name;
        ViewModel vm = store.get(key);
        // onRequery isn't called here, unlike androidx, which calls it when factory is an
        // OnRequeryFactory.
        if (modelClass.isInstance(vm)) {
            return modelClass.cast(vm);
        }
        // A KeyedFactory throws here, since the keyed create isn't used; androidx passes it the
        // key.
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }

    static final class DefaultFactory implements Factory {
        private final Application application;

        DefaultFactory(Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                    return modelClass.getConstructor(Application.class).newInstance(application);
                }
                return modelClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }
}
