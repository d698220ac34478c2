/*
 * True only when free bytes strictly exceed totalSize; an equal amount is not enough.
 */
package app.decompress;

import com.uc.util.base.system.SystemStorage;

public class SpaceChecker {
    public static boolean hasEnoughSpace(String outputDir, long totalSize) {
        return SystemStorage.getSpaceInfo(outputDir).availableBytes > totalSize;
    }
}
