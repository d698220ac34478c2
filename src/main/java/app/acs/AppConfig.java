package app.acs;

/**
 * The session source an anti-cheat session is set up with (AcsSession.session, AcsGlobals.session).
 */
public interface AppConfig {
}
