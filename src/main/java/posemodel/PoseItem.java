package posemodel;

/**
 * One entry of the pose-photo menu: the thumbnail shown in the pose list and the outline drawn
 * over the camera preview once the pose is picked (both resource names for ResourceUtil).
 */
public class PoseItem {

    private final String image;

    private final String mask;

    public PoseItem(String image, String mask) {
        this.image = image;
        this.mask = mask;
    }

    public String getImage() {
        return image;
    }

    public String getMask() {
        return mask;
    }
}
