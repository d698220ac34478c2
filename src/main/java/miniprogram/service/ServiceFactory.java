/*
 * Maps a requested service type to a newly built implementation, creating a fresh instance on
 * every call. Matching uses class identity, so a subclass or any unlisted type ends in the
 * RuntimeException.
 */
package miniprogram.service;

import factory.BaseServiceFactory;

import services.AdService;
import services.BaseService;
import services.DefaultStrings;
import services.EntryProvider;
import services.ThemeColors;

public class ServiceFactory extends BaseServiceFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseService> T getService(Class<T> class_T) {
        if (class_T == AdService.class) {
            // 广告
            return (T) new AdProvider();
        }

        if (class_T == EntryProvider.class) {
            return (T)new EmptyEntryProvider();
        }

        // Matches the concrete ActivityCallbacks class itself rather than an interface.
        if (class_T == ActivityCallbacks.class) {
            return (T) new ActivityCallbacks();
        }

        // Only services.ThemeColors matches here; a request for service.ThemeColors, which
        // DefaultThemeColors also implements, reaches the exception.
        if (class_T == ThemeColors.class) {
            return (T) new DefaultThemeColors();
        }

        if (class_T == DefaultStrings.class) {
            return (T) new AppNameProvider();
        }

        // The message carries the class's fully qualified name.
        throw new RuntimeException("no such Service: " + class_T.getName());
    }
}
