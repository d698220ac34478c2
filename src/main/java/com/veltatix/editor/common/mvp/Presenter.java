/*
 * Holds a weak reference to the attached view and exposes, through getView, a dynamic proxy over
 * the view's MvpView interfaces. The proxy forwards each call only while the weak reference still
 * returns the view; otherwise the call does nothing and returns null. attachView picks the
 * interfaces to proxy by checking the view's class, then each superclass in turn, for an interface
 * leading to MvpView. The lifecycle methods are empty defaults for subclasses to override.
 */
package com.veltatix.editor.common.mvp;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import mvp.MvpPresenter;
import mvp.MvpView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class Presenter<V extends MvpView> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;
    /**
     * Holds the proxy, not the real view, and detachView leaves it set, so getView keeps returning
     * the same proxy after detaching.
     */
    private V view;

    static boolean isViewAlive(Presenter presenter) {
        return presenter.viewRef != null && presenter.viewRef.get() != null;
    }

    /**
     * Checks only the interfaces declared on clazz itself and, recursively, their superinterfaces.
     * For a class implementing FooView extends MvpView, FooView fails the test below, and the
     * recursion then finds MvpView. Superclasses are walked by attachView, not here.
     */
    private boolean hasViewInterface(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces.length == 0) {
            return false;
        }
        for (Class<?> cls :
                interfaces) {
            // isInterface judge the class is interface,
            // if is interface ,then use isAssignableFrom judge whether IBaseView is it or extends it, else search its super interfaces
            if (cls.isInterface()) {
                // True when cls is MvpView itself or an interface that MvpView extends.
                if (cls.isAssignableFrom(MvpView.class)) {
                    return true;
                } else {
                    if (hasViewInterface(cls)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
        ViewInvocationHandler handler = new ViewInvocationHandler(viewRef.get());
        Class<?>[] interfaces = null;
        // find the view's interface,Need to determine whether the implementation class can find the View interface
        if (hasViewInterface(view.getClass())) {
            // The proxy exposes exactly the interfaces declared on this one class, so getView can
            // be cast only to those.
            interfaces = view.getClass().getInterfaces();
        } else {
            // Can't find View interface on implementation class, find it on who is Parent of implement class.
            Class<?> superClass = view.getClass().getSuperclass();
            // Walks up the class chain until some superclass declares a matching interface; that
            // class's interfaces alone are proxied.
            while (superClass != null) {
                if (hasViewInterface(superClass)) {
                    interfaces = superClass.getInterfaces();
                    break;
                } else {
                    superClass = superClass.getSuperclass();
                }
            }
            if (interfaces == null || interfaces.length == 0) {
                // Reached only when neither the view's class nor any superclass declares an
                // interface leading to MvpView.
                throw new RuntimeException("Not find IBaseView!,Please implement IBaseView.");
            }
        }
        // Each call on the proxy goes through ViewInvocationHandler.invoke.
        this.view = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), interfaces, handler);
    }

    public V getView() {
        return view;
    }

    @Override
    public void detachView() {
        // Once the reference is cleared and nulled, isViewAlive returns false and every proxied
        // call becomes a no-op.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    private class ViewInvocationHandler implements InvocationHandler {
        private MvpView view;

        ViewInvocationHandler(MvpView view) {
            this.view = view;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // A forwarded call that throws is swallowed, and null is returned, just as when no
                // view is alive.
                if (isViewAlive(Presenter.this)) {
                    return method.invoke(view, args);
                }
            } catch (Exception e) {
            }
            return null;
        }
    }
}
