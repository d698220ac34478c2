/*
 * Declares no members; it is only passed to the jump task, listener and interceptor constructors.
 */
package app.webwindow.jump;

public final class JumpSupportHelper {
}
