// Stand-in for android.arch.lifecycle.ViewModelProvider (Android Architecture Components).
package android.arch.lifecycle;

public class ViewModelProvider {

    private final ViewModelStore mStore;

    public ViewModelProvider(ViewModelStore store) {
        mStore = store;
    }

    /** The store's instance of modelClass, made with its no-argument constructor on first use. */
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Keyed by getName here, whereas the library uses the canonical name.
        String key = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getName();
        ViewModel vm = mStore.get(key);
        if (modelClass.isInstance(vm)) {
            return (T) vm;
        }
        try {
            T created = modelClass.getDeclaredConstructor().newInstance();
            mStore.put(key, created);
            return created;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
