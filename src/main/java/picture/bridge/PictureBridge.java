/*
 * Forwards statistics events to whichever PictureFeatureApi was last installed with setBridge, and
 * drops them while none is set.
 */
package picture.bridge;

import com.uc.picturemode.webkit.picture.StatParamsMerger;

import java.util.Map;

import picturemode.viewer.PictureFeatureApi;

public class PictureBridge {

    private static PictureFeatureApi bridge;

    public static void setBridge(PictureFeatureApi bridge) {
        PictureBridge.bridge = bridge;
    }

    public static void report(String evtName, Map<String, Integer> numParams,
                              Map<String, String> paramMap) {
        // The field is read once into a local, so a concurrent setBridge cannot swap it between
        // the null check and the call; the installed object must also implement StatParamsMerger,
        // or the cast fails.
        PictureFeatureApi current = bridge;
        if (current != null) {
            ((StatParamsMerger) current).mergeStatParams(evtName, numParams, paramMap);
        }

    }

}
