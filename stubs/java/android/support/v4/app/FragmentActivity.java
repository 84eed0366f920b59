// Stand-in for android.support.v4.app.FragmentActivity (Android support library v4).
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelStore;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * An activity that hosts support fragments, owns a Lifecycle and a ViewModelStore. Its fragments
 * and Lifecycle follow its own onCreate..onDestroy; Back pops the fragment back stack first.
 */
public class FragmentActivity extends Activity implements LifecycleOwner {

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final FragmentManager mFragments = new FragmentManager(this);
    private final ViewModelStore mViewModelStore = new ViewModelStore();
    // Fragments waiting for an activity result, by the index put in the upper 16 bits of the
    // request code.
    private final HashMap<Integer, Fragment> mRequests = new HashMap<>();
    private int mNextRequestIndex = 1;

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchState(Fragment.CREATED);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.STARTED);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatchState(Fragment.RESUMED);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mFragments.dispatchState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mFragments.dispatchState(Fragment.INITIALIZING);
        // The store is cleared on every destroy here, whereas the support library keeps it when
        // the activity is being recreated for a configuration change.
        mViewModelStore.clear();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mFragments.dispatchLowMemory();
    }

    @Override
    public void onBackPressed() {
        if (mFragments.getBackStackEntryCount() > 0) {
            mFragments.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        int index = mNextRequestIndex++;
        mRequests.put(index, fragment);
        // The requested code is masked to its low 16 bits here with no error, while the support
        // library throws IllegalArgumentException for a request code above the lower 16 bits.
        startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = mRequests.remove(requestCode >>> 16);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
