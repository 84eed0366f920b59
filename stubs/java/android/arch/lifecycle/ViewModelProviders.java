// Stand-in for android.arch.lifecycle.ViewModelProviders (Android Architecture Components).
package android.arch.lifecycle;

import android.support.v4.app.FragmentActivity;

public class ViewModelProviders {

    /**
     * Models come only from a no-argument constructor here; the library's default factory also
     * gives AndroidViewModel subclasses the Application.
     */
    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(activity.getViewModelStore());
    }
}
