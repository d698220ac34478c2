/*
 * Empty public class in the cloud drive placeholder package, with no fields or methods.
 */
package app.clouddrive.placeholder;

public class ReservedPlaceholder {
}
