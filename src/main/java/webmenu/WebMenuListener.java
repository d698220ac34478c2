/*
 * Callback receiving the chosen entry together with the list it belongs to.
 */
package webmenu;

import java.util.List;

public interface WebMenuListener {

    void onItemSelected(WebMenuData item,List<WebMenuData> menuItems);

}
