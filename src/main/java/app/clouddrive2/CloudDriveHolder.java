/*
 * Empty class with no fields or methods.
 */
package app.clouddrive2;

public class CloudDriveHolder {
}
