/*
 * Declares one check that reports whether an implementer is currently ready for a pull.
 */
package pull;

public interface PullReadiness {
    boolean isReadyForPull();
}
