/*
 * Empty ScrollHelperBase implementation with no state or behaviour of its own.
 */
package ui.scroll2;

public class DefaultScrollHelper implements ScrollHelperBase {

    public DefaultScrollHelper() {

    }

}
