/*
 * Empty marker interface passed as shared context to every create method of MiniGameAdFactory.
 */
package ad.base;

public interface AdContext {
}
