// Stand-in for android.arch.lifecycle.LiveData (Android Architecture Components).
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds a value and hands each new value to its observers while their owners are at least
 * STARTED; an observer is dropped when its owner is destroyed.
 */
public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final LinkedHashMap<Observer<T>, ObserverWrapper> mObservers = new LinkedHashMap<>();
    private T mData;
    private int mVersion = -1;
    private boolean mDispatching;
    private boolean mInvalidated;

    private final Object mPostLock = new Object();
    private Object mPending = NOT_SET;
    private final Runnable mPostValue = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            Object value;
            synchronized (mPostLock) {
                value = mPending;
                mPending = NOT_SET;
            }
            setValue((T) value);
        }
    };

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        // An observer already held is ignored even if it comes with another owner; the library
        // throws when the owners differ.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || mObservers.containsKey(observer)) {
            return;
        }
        ObserverWrapper wrapper = new ObserverWrapper(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<T> observer) {
        ObserverWrapper wrapper = mObservers.remove(observer);
        if (wrapper != null) {
            wrapper.mOwner.getLifecycle().removeObserver(wrapper);
            wrapper.mActive = false;
        }
    }

    /** Sets the value from any thread; the main thread delivers it (only the last of several). */
    protected void postValue(T value) {
        boolean post;
        synchronized (mPostLock) {
            post = mPending == NOT_SET;
            mPending = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(mPostValue);
        }
    }

    /** Sets the value on the main thread and hands it to the active observers. */
    protected void setValue(T value) {
        // No main-thread check is made here or in observe; the library throws
        // IllegalStateException off the main thread.
        mVersion++;
        mData = value;
        dispatch(null);
    }

    public T getValue() {
        return mData;
    }

    private void dispatch(ObserverWrapper initiator) {
        if (mDispatching) {
            mInvalidated = true;
            return;
        }
        mDispatching = true;
        try {
            do {
                mInvalidated = false;
                if (initiator != null) {
                    consider(initiator);
                    initiator = null;
                } else {
                    for (ObserverWrapper wrapper : new ArrayList<>(mObservers.values())) {
                        consider(wrapper);
                        if (mInvalidated) {
                            break;
                        }
                    }
                }
            } while (mInvalidated);
        } finally {
            mDispatching = false;
        }
    }

    private void consider(ObserverWrapper wrapper) {
        if (!wrapper.mActive || mObservers.get(wrapper.mObserver) != wrapper || wrapper.mLastVersion >= mVersion) {
            return;
        }
        wrapper.mLastVersion = mVersion;
        wrapper.mObserver.onChanged(mData);
    }

    private class ObserverWrapper implements LifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<T> mObserver;
        boolean mActive;
        int mLastVersion = -1;

        ObserverWrapper(LifecycleOwner owner, Observer<T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            boolean active = state.isAtLeast(Lifecycle.State.STARTED);
            if (active != mActive) {
                mActive = active;
                if (active) {
                    dispatch(this);
                }
            }
        }
    }
}
