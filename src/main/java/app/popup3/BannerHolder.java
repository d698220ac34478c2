package app.popup3;

/**
 * Data of the plain recovery banner: its message and the text of its action button.
 */
public class BannerHolder extends BaseHolder {
    private final String message;
    private final String buttonText;

    public BannerHolder(String message, String buttonText) {
        this.message = message;
        this.buttonText = buttonText;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }
}
