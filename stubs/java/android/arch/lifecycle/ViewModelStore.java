// Stand-in for android.arch.lifecycle.ViewModelStore (Android Architecture Components).
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {

    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    /**
     * A replaced model is not cleared here; the library calls onCleared on it.
     */
    final void put(String key, ViewModel viewModel) {
        mMap.put(key, viewModel);
    }

    final ViewModel get(String key) {
        return mMap.get(key);
    }

    public final void clear() {
        for (ViewModel vm : mMap.values()) {
            vm.onCleared();
        }
        mMap.clear();
    }
}
