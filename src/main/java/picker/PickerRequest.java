package picker;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import android.graphics.Color;
import android.view.View;

import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the image picker is asked for: how many images may be picked, which are preselected, and who receives the
 * picked images.
 */
public class PickerRequest {

    /** Whether the picker opens without the search-page switch (the caller's switch is off). */
    public final boolean switchOff;
    /** The most images that may be picked. */
    public final int maxCount;
    public final ResultFilterCallback callback;

    public boolean isMultiSelect = true;
    public List<String> selectedList;
    public boolean showPublishEntry;
    private boolean creatorPermission;
    private Object selectParams;

    // Options of the local-album picker, set one by one after construction; the picker window reads them
    // (params.PicSelectParams lists the same options with their defaults).
    private boolean cameraEnabled;
    private boolean showAlbum;
    private boolean showPreview;
    private boolean showSamples;
    private boolean showFolder;
    private boolean loading;
    private boolean dismissOnSelect;
    private View.OnClickListener clickListener;
    private Function1<? super ImageSearchSampleConfig.SampleItem, Unit> sampleCallback;
    private int selectedIndex = -1;
    private String title = "手机照片";
    private int previewWidth;
    private int previewHeight;
    /** Set after construction, -1 when unset; the constructor's maxCount stays the picking limit. */
    private int maxCountOption = -1;
    private int minSelectedSize = -1;
    private int textColor = Color.parseColor("#FF222222");
    private boolean needViewSelected = true;
    private boolean showSelectBadge;
    private boolean needCrop;
    private boolean enablePickLocalImage = true;
    /** Whether only images may be picked (no video results); off unless set. */
    private boolean onlyPickImage;

    public PickerRequest(boolean switchOff, int maxCount, ResultFilterCallback callback) {
        this.switchOff = switchOff;
        this.maxCount = maxCount;
        this.callback = callback;
    }

    public void setCreatorPermission(boolean creatorPermission) {
        this.creatorPermission = creatorPermission;
    }

    public boolean hasCreatorPermission() {
        return creatorPermission;
    }

    public void setSelectParams(Object selectParams) {
        this.selectParams = selectParams;
    }

    public Object getSelectParams() {
        return selectParams;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setShowSamples(boolean showSamples) {
        this.showSamples = showSamples;
    }

    public void setShowFolder(boolean showFolder) {
        this.showFolder = showFolder;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setDismissOnSelect(boolean dismissOnSelect) {
        this.dismissOnSelect = dismissOnSelect;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSampleCallback(Function1<? super ImageSearchSampleConfig.SampleItem, Unit> sampleCallback) {
        this.sampleCallback = sampleCallback;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setMaxCount(int maxCount) {
        this.maxCountOption = maxCount;
    }

    public void setMinSelectedSize(int minSelectedSize) {
        this.minSelectedSize = minSelectedSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Whether already-selected images are shown as selected when the picker opens. */
    public void setNeedViewSelected(boolean needViewSelected) {
        this.needViewSelected = needViewSelected;
    }

    public void setShowSelectBadge(boolean showSelectBadge) {
        this.showSelectBadge = showSelectBadge;
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    /** Whether images from the phone's album may be picked (not only cloud ones). */
    public void setEnablePickLocalImage(boolean enablePickLocalImage) {
        this.enablePickLocalImage = enablePickLocalImage;
    }

    public void setOnlyPickImage(boolean onlyPickImage) {
        this.onlyPickImage = onlyPickImage;
    }

    public boolean isOnlyPickImage() {
        return onlyPickImage;
    }
}
