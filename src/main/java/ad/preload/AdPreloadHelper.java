/*
 * Empty final class in the ad preload package, with no members.
 */
package ad.preload;

public final class AdPreloadHelper {}
