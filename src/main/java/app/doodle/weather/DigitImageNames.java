/*
 * Static lookup table filled once when the class loads: keys 0 through 9 give the image name
 * carrying that digit, and keys 10, 11 and 12 give three further image names.
 */
package app.doodle.weather;

import java.util.HashMap;

public class DigitImageNames {

    /**
     * A lookup for any key outside 0 to 12 returns null, since only these thirteen keys are put.
     */
    public static final HashMap<Integer, String> imageNames = new HashMap<>();

    static {
        imageNames.put(0, "img_0@3x.png");
        imageNames.put(1, "img_1@3x.png");
        imageNames.put(2, "img_2@3x.png");
        imageNames.put(3, "img_3@3x.png");
        imageNames.put(4, "img_4@3x.png");
        imageNames.put(5, "img_5@3x.png");
        imageNames.put(6, "img_6@3x.png");
        imageNames.put(7, "img_7@3x.png");
        imageNames.put(8, "img_8@3x.png");
        imageNames.put(9, "img_9@3x.png");
        imageNames.put(10, "img_c@3x.png");
        imageNames.put(11, "img_neg@3x.png");
        imageNames.put(12, "img_logo@3x.png");
    }
}
