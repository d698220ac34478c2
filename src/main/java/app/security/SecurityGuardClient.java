package app.security;

/**
 * The signing side of the security component that SecurityComponentManager hands out (for the
 * SecurityGuard component: security.AntiSpamSigner, initialised by AntiSpamInitTask).
 */
public interface SecurityGuardClient {
}
