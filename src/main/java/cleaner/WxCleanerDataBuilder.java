/*
 * Base for cleanup listeners that builds a checked, collapsed CleanerExpandedData entry from a
 * size, an optional file and a numeric type. The type selects a title and description from string
 * resources. Types 213 and 215 keep the default description, and any type not listed gets a null
 * title.
 */
package cleaner;

import com.bririlin.browser.R;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cache.clean.CleanupListener;

public abstract class WxCleanerDataBuilder implements CleanupListener {
    /**
     * The file list holds the given file, or stays empty when file is null. The same type value
     * goes into both dataId and type.
     */
    protected CleanerExpandedData buildExpandedData(long size, File file, int type) {
        CleanerExpandedData wxIData = new CleanerExpandedData();
        wxIData.size = size;
        List<File> files = new ArrayList<>();
        if (null != file)
            files.add(file);
        wxIData.dataId = type;
        wxIData.obj = files;
        wxIData.checked = true;
        String title = null;
        // This default is replaced only by cases that set their own. For example, 214 ends with
        // the emoji title and emoji description, while 213 gets the timeline title with this
        // default.
        String desc = ResourceUtil.getString(R.string.cleaner_wx_velreria_desc);
        switch (type) {
            case 213:
                title = ResourceUtil.getString(R.string.cleaner_wx_timeline);
                break;
            case 214:
                title = ResourceUtil.getString(R.string.cleaner_wx_emoji);
                desc = ResourceUtil.getString(R.string.cleaner_wx_emoji_desc);
                break;
            case 215:
                title = ResourceUtil.getString(R.string.cleaner_wx_velreria);
                break;
            case 217:
                title = ResourceUtil.getString(R.string.cleaner_wx_small_video);
                desc = ResourceUtil.getString(R.string.cleaner_wx_small_video_desc);
                break;
            case 216:
                title = ResourceUtil.getString(R.string.cleaner_wx_useless);
                desc = ResourceUtil.getString(R.string.cleaner_wx_useless_desc);
                break;
            case 218:
                title = ResourceUtil.getString(R.string.cleaner_qq_zone);
                desc = ResourceUtil.getString(R.string.cleaner_qq_zone_desc);
                break;
            case 219:
                title = ResourceUtil.getString(R.string.cleaner_qq_other);
                desc = ResourceUtil.getString(R.string.cleaner_qq_other_desc);
                break;
        }
        wxIData.title = title;
        wxIData.desc = desc;
        wxIData.type = type;
        wxIData.expanded = false;
        return wxIData;
    }
}
