/*
 * Wraps a WebMenu so it can be passed where an ItemMarker is expected.
 */
package webmenu;

import com.alrivik.feature.webwindow.freecopy.function.WebMenu;

import model.ItemMarker;

public final class WebMenuHolder implements ItemMarker {
    public final WebMenu webMenu;

    public WebMenuHolder(WebMenu webMenu) {
        this.webMenu = webMenu;
    }
}
