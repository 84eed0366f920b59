// Stand-in for android.arch.lifecycle.LifecycleRegistry (Android Architecture Components).
package android.arch.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A Lifecycle moved by its owner through handleLifecycleEvent. Observers' methods marked with
 * {@link OnLifecycleEvent} (of any access) are called by reflection with () or
 * (LifecycleOwner, Event), as each is declared.
 */
public class LifecycleRegistry extends Lifecycle {

    private static final HashMap<Class<?>, List<Method>> sMethods = new HashMap<>();

    private final LifecycleOwner mOwner;
    private final ArrayList<LifecycleObserver> mObservers = new ArrayList<>();
    private State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        mOwner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (mObservers.contains(observer)) {
            return;
        }
        mObservers.add(observer);
        // A late observer is brought up to the current state.
        if (mState.isAtLeast(State.CREATED)) {
            dispatch(observer, Event.ON_CREATE);
        }
        if (mState.isAtLeast(State.STARTED) && mObservers.contains(observer)) {
            dispatch(observer, Event.ON_START);
        }
        if (mState.isAtLeast(State.RESUMED) && mObservers.contains(observer)) {
            dispatch(observer, Event.ON_RESUME);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    /**
     * Every event is dispatched here even if the state does not change, and observers are always
     * called in the order they were added. The library skips an event that leaves the state
     * unchanged, notifies observers in reverse order on pause, stop and destroy, and throws on
     * ON_ANY, which this stub ignores.
     */
    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                mState = State.CREATED;
                break;
            case ON_START:
            case ON_PAUSE:
                mState = State.STARTED;
                break;
            case ON_RESUME:
                mState = State.RESUMED;
                break;
            case ON_DESTROY:
                mState = State.DESTROYED;
                break;
            default:
                return;
        }
        for (LifecycleObserver observer : new ArrayList<>(mObservers)) {
            if (mObservers.contains(observer)) {
                dispatch(observer, event);
            }
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        for (Method m : methodsOf(observer.getClass())) {
            Event wanted = m.getAnnotation(OnLifecycleEvent.class).value();
            if (wanted != event && wanted != Event.ON_ANY) {
                continue;
            }
            try {
                // Any method with parameters gets (owner, event), so a method taking only
                // LifecycleOwner fails here, though the library accepts it.
                if (m.getParameterTypes().length == 0) {
                    m.invoke(observer);
                } else {
                    m.invoke(observer, mOwner, event);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static List<Method> methodsOf(Class<?> cls) {
        List<Method> methods = sMethods.get(cls);
        if (methods == null) {
            methods = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(OnLifecycleEvent.class)) {
                        m.setAccessible(true);
                        methods.add(m);
                    }
                }
            }
            sMethods.put(cls, methods);
        }
        return methods;
    }
}
