/*
 * Forwards each call on a watcher-interface proxy to the live watchers WatcherRegistry holds for
 * that interface. It reads that set under the registry's class lock, so register and unregister
 * cannot run in the middle of a dispatch.
 */
package app.eventbus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Forwards every call made on a watcher interface proxy to all live watchers
 * registered for that interface.<Br>
 */
class WatcherHandler implements InvocationHandler {
	Class<?> watchedInterface;
	WatcherHandler(Class<?> iface){
		watchedInterface = iface;
	}
    
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    	synchronized(WatcherRegistry.class){
	    	Set<WatcherKey> watchersSet = WatcherRegistry.getWatchersMap().get(watchedInterface);
	    	if(watchersSet == null){
	    		return null;
	    	}
	    	
	    	// Iterating a copy lets a watcher re-enter register or unregister on this thread
	    	// without disturbing the loop.
	    	for(WatcherKey watcherKey : watchersSet.toArray(new WatcherKey[0])){
	    		if(watcherKey.ref != null ){
	    			Object instance = watcherKey.ref.get();
	    			if(instance != null){
	    				method.invoke(instance, args);
	    			}
	    		} 
	    	}
    	}
    	return null;
    }
}
