// Stand-in for android.arch.lifecycle.LifecycleObserver (Android Architecture Components).
package android.arch.lifecycle;

public interface LifecycleObserver {
}
