/*
 * Final class with no fields, constructors or methods, so its instances carry no state.
 */
package app.aistudio.reserved;

public final class CmsInitArgs {
}
