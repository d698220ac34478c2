package uploadapi;

import java.util.Map;

/**
 * Registered with the upload service registry under a business name: maps each role key to the
 * class that handles it.
 */
public interface UploadHandlerProvider {
    Map<String, Class> get();
}
