package app.eventbus;

import java.lang.ref.WeakReference;

/**
 * Key wrapping a registered watcher in a weak reference.<br>
 * 
 * Two keys are equal when they hold the same live instance.<br>
 * 
 */
class WatcherKey {
    /**
     * Hash is taken once at construction so it stays stable after the referent is collected.
     */
    int hash;
    WeakReference<Object> ref;

    public WatcherKey(Object actual){
        hash = actual.hashCode();
        ref = new WeakReference<>(actual);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof WatcherKey 
                && hash == ((WatcherKey)obj).hash){
            WatcherKey that = (WatcherKey)obj;
            Object thisActual = null;
            Object thatActual = null;
            if(this.ref != null){
                thisActual = this.ref.get();
            }
            if(that.ref != null){
                thatActual = that.ref.get();
            }
            // Two keys whose referents are both collected are never equal, so dead keys cannot
            // match each other.
            if((thisActual !=null || thatActual != null) && thisActual == thatActual){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
