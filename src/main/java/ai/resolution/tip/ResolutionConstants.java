/*
 * Final class with an empty body, holding no constants or methods.
 */
package ai.resolution.tip;

public final class ResolutionConstants {}
