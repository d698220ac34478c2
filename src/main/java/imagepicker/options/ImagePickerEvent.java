/*
 * A marker interface with no methods, implemented by FolderSelectHandler.
 */
package imagepicker.options;

public interface ImagePickerEvent {
}
