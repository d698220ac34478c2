// Stand-in for the maker's on-device ML engine (not served by any registry): the view a prediction proposes; it
// counts the clicks and exposures the host reports for it.
package wamaview;

public class WamaView {
    private int clickCount;
    private int exposeCount;

    public void onClick() {
        clickCount++;
    }

    public void onExpose() {
        exposeCount++;
    }

    public int getClickCount() {
        return clickCount;
    }
}
