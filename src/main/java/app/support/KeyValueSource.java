/*
 * Empty marker class; KeyValueStore's constructor accepts one but never reads it.
 */
package app.support;

public final class KeyValueSource {

}
