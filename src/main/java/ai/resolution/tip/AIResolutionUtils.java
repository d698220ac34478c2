/*
 * Final class in the resolution tip package that declares no members.
 */
package ai.resolution.tip;

public final class AIResolutionUtils {}
