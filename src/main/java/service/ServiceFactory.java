/*
 * Builds a new instance on each call for the three supported service interfaces, AdStatReporter,
 * AdCallback and AdProvider; ServiceLocator uses it for defaults. Any other class throws a
 * RuntimeException naming it, so nothing is returned or registered.
 */
package service;

import adcallback.AdCallbackImpl;
import ads.AdCallback;
import ads.AdProvider;
import ads.AdStatReporter;
import ads.DefaultAdProvider;
import stats2.StatsListener;
import sync.SyncItemBase;

public class ServiceFactory {
    public static  <T extends SyncItemBase> T createService(Class<T> serviceClass) {
        if (serviceClass == AdStatReporter.class) {
            return (T) new StatsListener();
        }
        if (serviceClass == AdCallback.class) {
            return (T) new AdCallbackImpl();
        }
        if (serviceClass == AdProvider.class) {
            return (T) new DefaultAdProvider();
        }
        throw new RuntimeException("no such Service: " + serviceClass.getName());
    }
}
