/*
 * Keeps a set of weakly held watchers for each watcher interface, and hands out one shared proxy
 * per interface that fans calls out to them. register and unregister collect every interface on
 * the watcher's class and superclasses that is or extends EventWatcher, caching the result per
 * class. They then add or remove a WatcherKey in each of those interfaces' sets. WatcherHandler
 * reads the same map through getWatchersMap. All three public methods are static synchronized on
 * this class, and the handler locks the same class.
 */
package app.eventbus;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registry for watchers implementing the watcher interface {@link EventWatcher}.<Br>
 * 
 * Note the methods {@link WatcherRegistry#register(EventWatcher)} and {@link WatcherRegistry#unregister(EventWatcher)} can be 
 * called more than once.
 * 
 */
public class WatcherRegistry {

    /**
     * Keys whose watcher has been garbage-collected stay in their set, and WatcherHandler simply
     * skips them.
     */
    private static Map<Class,Set<WatcherKey>> watchersByInterface = new HashMap<>();
	/**
	 * Holds one proxy per interface, created on first request by getProxy and reused afterwards.
	 */
	private static Map<Class, Object> proxies = new HashMap<>();
	/**
	 * Keyed by concrete watcher class, so the class-hierarchy walk runs only once per class.
	 */
	private static Map<Class, ArrayList<Class<? extends EventWatcher>>> interfaceCache = new HashMap<>();
	
	/**
     * Registers a watcher and bind it to the interfaces implemented by 
     * the watcher class and the superclass.<Br>
     * 
     * All non-null watchers will be registered; and they are wrapped on weak references. 
     * 
     * 
     * @throws IllegalArgumentException if the watcher is null
     */
    public static synchronized <T extends EventWatcher> void register(T watcher){
    	// getInterfaces throws IllegalArgumentException for a null watcher before any set is
    	// touched; a class with no watcher interface registers nothing.
    	for(Class<? extends EventWatcher> ifclass : getInterfaces(watcher)){
    		addToInterface(watcher, ifclass);
    	}
    }
    
    private static <T extends EventWatcher> void addToInterface(T watcher, Class<? extends EventWatcher> iface){
        if(watcher == null){
            throw new IllegalArgumentException("watcher is null..");
        }
        
    	if(iface == null || !iface.isInterface()){
            throw new IllegalArgumentException("interface class is illegal..");
        }
    	
        Set<WatcherKey> watchers = watchersByInterface.get(iface);
       	WatcherKey key = new WatcherKey(watcher);
		if(watchers == null){
			watchers = new HashSet<>();
			// A set is created on the first registration for an interface and is never removed,
			// even once emptied.
			watchersByInterface.put(iface, watchers);
		}
		// Registering twice adds nothing, because WatcherKey equality compares the held instance
		// itself.
		if(!watchers.contains(key)){
	        watchers.add(key);			
		}
    }

    private static <T extends EventWatcher> ArrayList<Class<? extends EventWatcher>> getInterfaces(T watcher){
        if(watcher == null){
            throw new IllegalArgumentException("watcher is null..");
        }

        Class clazz = watcher.getClass();
        if(interfaceCache.get(clazz) == null) {
            ArrayList<Class<? extends EventWatcher>> interfaces = new ArrayList<>();
            while (clazz != null && clazz != Object.class) {
                collectInterfaces(clazz, interfaces);
                clazz = clazz.getSuperclass();
            }
            // Uses watcher.getClass() again because the loop has moved clazz up to Object or null.
            interfaceCache.put(watcher.getClass(), interfaces);
            if(interfaces.size() > 5){
                // results are not used
                watcher.hashCode();
                interfaces.size();
            }
        }

        // Callers receive the cached list itself, shared by all watchers of this class.
        return interfaceCache.get(watcher.getClass());
    }

    private static <T extends EventWatcher> void collectInterfaces(Class<?> clazz, ArrayList<Class<? extends EventWatcher>> interfaces){
        if (clazz == null) {
            return;
        }
        Class<?>[] ifaces = clazz.getInterfaces();
        if(ifaces != null && ifaces.length > 0){
            for (int i = 0; i < ifaces.length; i++) {
                if(isWatcherInterface(ifaces[i])){
                    interfaces.add((Class<? extends EventWatcher>) ifaces[i]);
                }
                // Recursing into matched interfaces also adds their watcher superinterfaces. For
                // example, Watcher2 extends Watcher1 extends EventWatcher yields all three;
                // duplicates from two paths are absorbed by the contains check.
                collectInterfaces(ifaces[i], interfaces);
            }
        }
    }

    static Map<Class,Set<WatcherKey>> getWatchersMap(){
    	return watchersByInterface;
    }
    
    /**
     * True for EventWatcher itself or any interface that extends it, directly or through
     * superinterfaces; classes give false.
     */
    private static boolean isWatcherInterface(Class<?> clazz){
    	if(clazz == null || !clazz.isInterface() || clazz == Object.class){
    		return false;
    	}
    	if(clazz == EventWatcher.class){
    		return true;
    	}

        Class<?>[] ifaces = clazz.getInterfaces();

        if(ifaces != null){
            for(Class<?> iface: ifaces){
                if(isWatcherInterface(iface)){
                    return true;
                }
            }
        }

    	return false;
    }
    
    /**
     * Gets the common watcher proxy.
     */
    @SuppressWarnings("unchecked")
	public static synchronized<T extends EventWatcher>  T  getProxy(Class<T> watcherInterface){
    	// The handler looks up the set at each call, so a proxy fetched before any registration
    	// still reaches watchers registered later.
    	Object proxy = proxies.get(watcherInterface);
    	if(proxy == null){
    		 proxy = Proxy.newProxyInstance(
    				 WatcherRegistry.class.getClassLoader(), 
    	    		 new Class[]{watcherInterface}, 
    	    		 new WatcherHandler(watcherInterface)
                     );
    		 proxies.put(watcherInterface, proxy);
    	}
    	return (T) proxy;
    }

    private static <T extends EventWatcher> void removeFromInterface(T watcher, Class<? extends EventWatcher> iface) {
        if (watcher == null) {
            throw new IllegalArgumentException("watcher is null..");
        }

        if(iface == null || !iface.isInterface()){
            throw new IllegalArgumentException("interface class is illegal..");
        }

        WatcherKey key = new WatcherKey(watcher);
        Set<WatcherKey> watchers = watchersByInterface.get(iface);
        if(watchers == null){
            return;
        }
        // Removal finds the entry only while the watcher is live, since equality compares the
        // referents.
        watchers.remove(key);
    }
    
    /**
     * Removes a watcher that was registered before.<Br>
     */
    public static synchronized <T extends EventWatcher> void unregister(T watcher){
        // Unregistering a watcher never registered, or unregistering it twice, finds nothing to
        // remove.
        for(Class<? extends EventWatcher> ifclass : getInterfaces(watcher)){
            removeFromInterface(watcher, ifclass);
        }
    }
}
