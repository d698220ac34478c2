package disposable;

import io.reactivex.disposables.Disposable;

/**
 * Interface representing a container for Disposables that allows adding and removing disposables.
 */
public interface DisposableContainer {

    /**
     * Removes and disposes the Disposable if it is part of this container.
     *
     * @param d the disposable to remove and dispose. not null.
     * @return true if the operation succeeded
     */
    boolean removeAndDispose(Disposable d);

    /**
     * Removes the Disposable without disposing it.
     *
     * @param d the disposable to remove, not null.
     * @return true if the operation succeeded
     */
    boolean remove(Disposable d);

    /**
     * Adds a new Disposable to this container or disposes it if the
     * container has been disposed.
     *
     * @param d the disposable to add, not null.
     * @return true if successful, false if this container has been disposed.
     */
    boolean add(Disposable d);

}
