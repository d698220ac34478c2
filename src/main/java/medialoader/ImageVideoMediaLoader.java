package medialoader;

import android.content.Context;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.ImageFolder;
import com.uc.lamy.selector.loader.AbstractMediaLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Loads images and videos together: both media-store queries run, the results are merged newest
 * first and regrouped by directory. It succeeds when either query does.
 */
public class ImageVideoMediaLoader extends AbstractMediaLoader<Image> {

    private final ImageMediaLoader imageLoader;
    private final VideoMediaLoader videoLoader;

    public ImageVideoMediaLoader(Context context) {
        super(context);
        imageLoader = new ImageMediaLoader(context);
        videoLoader = new VideoMediaLoader(context);
    }

    @Override
    protected boolean queryImages(List<ImageFolder> folders, List<Image> images) {
        List<Image> merged = new ArrayList<>();
        boolean imageOk = imageLoader.queryImages(new ArrayList<ImageFolder>(), merged);
        boolean videoOk = videoLoader.queryImages(new ArrayList<ImageFolder>(), merged);
        Collections.sort(merged, new Comparator<Image>() {
            @Override
            public int compare(Image a, Image b) {
                return Long.compare(b.time, a.time);
            }
        });
        HashMap<String, ImageFolder> folderMap = new HashMap<>();
        for (Image image : merged) {
            images.add(image);
            addToFolder(folders, folderMap, image);
        }
        return imageOk || videoOk;
    }
}
