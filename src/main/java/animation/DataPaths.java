/*
 * Builds the data.json path under baseDirectory, inside its day subfolder when day is true.
 */
package animation;

public class DataPaths {
    public static String dataFilePath(String baseDirectory, boolean day) {
        if (day) {
            return baseDirectory + "/day/data.json";
        }
        return baseDirectory + "/data.json";
    }
}
