package uploadplugin;

import uploadapi.UploadHandlerProvider;

/**
 * The role-to-class provider under the name the cloud drive registry implements it by.
 */
public interface UploadClassProvider extends UploadHandlerProvider {
}
