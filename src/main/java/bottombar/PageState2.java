package bottombar;

/**
 * One item of the home page's bottom bar: its title, the icon shown normally and when selected, and
 * the optional asset folder of the Lottie animation played on selection ({@code data.json} and
 * {@code images/} inside it).
 */
public class PageState2 {
    private final String title;
    private final int normalIcon;
    private final int selectedIcon;
    private String lottieDir;

    public PageState2(String title, int normalIcon, int selectedIcon) {
        this.title = title;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    /** Asset folder of the selection animation, or null for none. */
    public String getLottieDir() {
        return lottieDir;
    }

    public void setLottiePath(String lottieDir) {
        this.lottieDir = lottieDir;
    }
}
