/*
 * Empty interface that ContextMenuManager implements. It declares no methods.
 */
package app.contextmenu;

public interface ContextMenuProvider {

}
