/*
 * Single shared holder for the current NvMaskModel, which callers set and read back.
 */
package edit.mask;

import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

public class MaskModelHolder {
    private static MaskModelHolder sInstance;
    private NvMaskModel maskModel;

    private MaskModelHolder() {
    }

    public static MaskModelHolder getInstance() {
        // The instance is created on the first getInstance call, and that same object is returned
        // on every later call.
        if (sInstance == null) {
            sInstance = new MaskModelHolder();
        }
        return sInstance;
    }


    public void setMaskModel(NvMaskModel maskModel) {
        this.maskModel = maskModel;
    }

    public NvMaskModel getMaskModel() {
        return maskModel;
    }

}
