/*
 * Holds integer codes for scan sub-types and operations, the string keys of the summary and result
 * maps, and the allowed scan types 0, 1 and 3. MediaScanManager reuses the codes with different
 * meanings on its image and video sides.
 */
package app.cleaner2;

import java.util.Arrays;
import java.util.List;

public class MediaConstants {
    public static final List<Integer> ALLOWED_SCAN_TYPES = Arrays.asList(new Integer[]{0, 1, 3});
    public static int TYPE_IMAGE = 1;
    public static int TYPE_VIDEO = 2;
    public static int TYPE_GROUP = 4;
    public static int TYPE_ALL = 99;
    public static String KEY_MEDIA_TYPE = "media_type";
    public static String KEY_FILE_SIZE = "file_size";
    public static String KEY_FILE_NUM = "file_num";
    public static String KEY_SCAN_TYPE = "scan_type";
    public static String KEY_MEDIA_LIST = "media_list";
    public static String KEY_FINISH = "finish";
}
