package app.security;

/**
 * The data encryption side of the security component that SecurityComponentManager hands out
 * (for the SecurityGuard component: security.StaticDataEncryptor).
 */
public interface SecurityGuardService {
}
