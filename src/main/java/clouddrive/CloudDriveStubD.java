/*
 * Empty final class with no members, so it holds no state and has no behavior.
 */
package clouddrive;

public final class CloudDriveStubD {
}
