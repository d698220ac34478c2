/*
 * Constructor marker produced by getCapturedSubstitution and read back by getSubstitutedArgument.
 */
package app.types;

public interface TypeSubstitutionMarker extends TypeConstructorMarker {
}
