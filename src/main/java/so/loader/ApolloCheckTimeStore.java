/*
 * Writes and reads a four-line record in the VitamioCheckedTime file under LibPathProvider's data
 * directory, with one integer per line: a fixed leading value, the day of the year, the dayTimes
 * count and the totalTimes count.
 */
package so.loader;

import java.io.File;
import java.util.Calendar;

import app.file2.FileUtils3;
import app.util5.StringUtils2;

public class ApolloCheckTimeStore {

    public static int[] readCheckedTime() {
        int[] data = new int[]{0, 0, 0, 0};
        try {
            String tmp;
            String filePath = LibPathProvider.getFilePath("VitamioCheckedTime");
            File file = new File(filePath);
            String[] lines = FileUtils3.readLines(file);
            if (lines != null && !StringUtils2.isBlank(tmp = lines[0]) && lines.length == 4) {
                for (int i = 0; i < lines.length; ++i) {
                    data[i] = Integer.parseInt(lines[i]);
                }
            }
        }
        catch (Exception tmp) {
            // empty catch block
        }
        return data;
    }

    public static void writeCheckedTime(int dayTimes, int totalTimes) {
        try {
            // Calendar field 6 is DAY_OF_YEAR, so the stored day runs from 1 to 366.
            int day = Calendar.getInstance().get(6);
            String[] valuesArr = new String[]{String.valueOf(883), String.valueOf(day), String.valueOf(dayTimes), String.valueOf(totalTimes)};
            String filePath = LibPathProvider.getFilePath("VitamioCheckedTime");
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtils3.writeLines(file, valuesArr, false);
        }
        catch (Exception file) {
            // empty catch block
        }
    }
}
