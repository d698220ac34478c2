package labdata;

/**
 * One cell of the lab page grid: its title, subtitle and background image URL.
 */
public class LabItem {
    private String title;
    private String subTitle;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
