package posemodel;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The pose menu's list: the baseline pose the mask view starts with (CalveBexMaskView), shown
     * by its own outline. GUESS: no other pose resource is named anywhere in the tree.
     */
    public static List<PoseItem> getDefaults() {
        List<PoseItem> items = new ArrayList<>();
        items.add(new PoseItem("home_camera_pose_baseline_man3.svg", "home_camera_pose_baseline_man3.svg"));
        return items;
    }
}
