// Stand-in for android.support.v4.app.FragmentManager (Android support library v4).
package android.support.v4.app;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * Runs an activity's fragments: transactions are carried out on the calling (main) thread, at
 * once or, when one comes in while the manager is busy, right after the current work. Added
 * fragments follow the activity's state; fragments removed on the back stack wait, without
 * views, to be put back by a pop.
 */
public class FragmentManager {

    private final FragmentActivity mHost;
    private int mCurState = Fragment.INITIALIZING;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private boolean mExecuting;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    /** Undoes the last transaction put on the back stack. */
    public void popBackStack() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                if (!mBackStack.isEmpty()) {
                    undo(mBackStack.remove(mBackStack.size() - 1));
                }
            }
        });
    }

    void enqueue(final FragmentTransaction t) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                execute(t);
            }
        });
    }

    /** Moves every fragment to the activity's new state. */
    void dispatchState(final int state) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                mCurState = state;
                for (Fragment f : new ArrayList<>(mActive)) {
                    moveToState(f, f.mAdded ? state : Math.min(state, Fragment.CREATED));
                }
            }
        });
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
        }
    }

    /**
     * Work runs at once on the calling thread unless the manager is already busy; the support
     * library instead posts commit and popBackStack to the main thread and runs them later.
     */
    private void enqueue(Runnable work) {
        mPending.add(work);
        if (mExecuting) {
            return;
        }
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
            }
        } finally {
            mExecuting = false;
        }
    }

    private void execute(FragmentTransaction t) {
        ArrayList<FragmentTransaction.Op> done = new ArrayList<>();
        for (FragmentTransaction.Op op : t.mOps) {
            if (op.cmd == FragmentTransaction.OP_REPLACE) {
                for (Fragment old : new ArrayList<>(mAdded)) {
                    if (old.mContainerId == op.containerId && old != op.fragment) {
                        removeFragment(old, t.mAddToBackStack);
                        done.add(new FragmentTransaction.Op(FragmentTransaction.OP_REMOVE, 0, old, null));
                    }
                }
            }
            op.fragment.mContainerId = op.containerId;
            if (op.tag != null) {
                op.fragment.mTag = op.tag;
            }
            addFragment(op.fragment, t.mEnterAnim);
            done.add(new FragmentTransaction.Op(FragmentTransaction.OP_ADD, op.containerId, op.fragment, op.tag));
        }
        if (t.mAddToBackStack) {
            t.mOps = done;
            t.mIndex = mBackStack.size();
            mBackStack.add(t);
        }
    }

    private void undo(FragmentTransaction t) {
        for (int i = t.mOps.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.mOps.get(i);
            if (op.cmd == FragmentTransaction.OP_ADD) {
                removeFragment(op.fragment, false);
            } else {
                addFragment(op.fragment, 0);
            }
        }
    }

    private void addFragment(Fragment f, int enterAnim) {
        f.mAdded = true;
        // A fragment that is already added is put in the list a second time here; the support
        // library throws IllegalStateException for it.
        mAdded.add(f);
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        moveToState(f, mCurState);
        animate(f, enterAnim);
    }

    private void removeFragment(Fragment f, boolean keep) {
        f.mAdded = false;
        mAdded.remove(f);
        moveToState(f, keep ? Math.min(mCurState, Fragment.CREATED) : Fragment.INITIALIZING);
        if (!keep) {
            mActive.remove(f);
        }
    }

    private void animate(Fragment f, int anim) {
        if (anim != 0 && f.mView != null) {
            f.mView.startAnimation(AnimationUtils.loadAnimation(mHost, anim));
        }
    }

    private void moveToState(Fragment f, int newState) {
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.onAttach((Context) mHost);
                    // The saved state passed on is always null, and there are no onViewCreated or
                    // onActivityCreated steps, both of which the support library has.
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    break;
                default:
                    f.onResume();
            }
            f.mState++;
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    if (f.mContainer != null && f.mView != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mContainer = null;
                    f.mView = null;
                    break;
                default:
                    f.onDestroy();
                    f.onDetach();
                    f.mHost = null;
                    f.mFragmentManager = null;
            }
            f.mState--;
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            container = (ViewGroup) mHost.findViewById(f.mContainerId);
            if (container == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f.getClass().getSimpleName());
            }
        }
        f.mContainer = container;
        f.mView = f.onCreateView(f.getLayoutInflater(), container, null);
        if (f.mView != null && container != null) {
            container.addView(f.mView);
        }
    }
}
