/*
 * Declares a final class with no fields, constructors or methods.
 */
package aitask.config;

public final class AiTaskEmpty {
}
