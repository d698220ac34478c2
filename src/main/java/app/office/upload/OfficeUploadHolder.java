/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.office.upload;

public class OfficeUploadHolder {
}
