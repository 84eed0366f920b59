// Stand-in for android.arch.lifecycle.ViewModel (Android Architecture Components).
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called when the owning activity is finally destroyed. */
    protected void onCleared() {
    }
}
