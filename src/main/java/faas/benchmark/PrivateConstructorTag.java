/*
 * Empty final class whose type serves as a StudyFaasManager constructor parameter.
 */
package faas.benchmark;

public final class PrivateConstructorTag {
}
