/*
 * The class body is empty: it declares no fields or methods.
 */
package clouddrive.identity;

public final class MemberIdentityConstants {
}
