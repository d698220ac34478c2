/*
 * Empty class whose only shown use is FileUploadManager's constructor parameter type.
 */
package fileupload;

final public class UploadConstants {
}
