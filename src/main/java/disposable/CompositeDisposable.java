/*
 * Holds Disposables and disposes them together: add stores items in a lazily created list, remove
 * takes one out, and dispose marks the container disposed for good and then disposes what it held.
 * The volatile flag is checked before the lock and again inside synchronized(this), so calls on a
 * disposed container return without locking.
 */
package disposable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
    List<Disposable> disposables;
    volatile boolean disposed;

    /**
     * Disposes the item only when remove actually took it out, so an item not held, or any item
     * once the container is disposed, is left alone.
     */
    @Override
    public boolean removeAndDispose(Disposable disposable) {
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        if (d == null) {
            throw new NullPointerException("Disposable item is null");
        }
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            // A null list means nothing was added yet; List.remove drops only the first of
            // duplicate entries, so an item added twice stays held once.
            if (set == null || !set.remove(d)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean add(Disposable d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> v = disposables;
                    if (v == null) {
                        v = new LinkedList<Disposable>();
                        disposables = v;
                    }
                    v.add(d);
                    return true;
                }
            }
        }

        // Reached only once the container is disposed, so the new item is disposed at once instead
        // of being held.
        d.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The list is detached under the lock but disposed outside it, so item dispose
            // callbacks never run while this monitor is held.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        dispose(set);
    }

    static void dispose(List<Disposable> set) {
        if (set == null) {
            return;
        }

        List<Throwable> errors = null;

        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                // Fatal errors propagate at once; other failures are collected so the remaining
                // items still get disposed.
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            // A single failure goes through ExceptionHelper.wrapOrThrow; two or more are bundled
            // into one CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
