/*
 * Reads the device's utdid from the CMS SDK's singleton config manager on each call.
 */
package cmsdata;

/**
 * 获取当前设备参数
 *
 */
public class CmsDeviceInfo {

    /**
     * 获取当前设备标识utdid
     * @return utdid
     */
    public static String getUtdid2(){
        return com.uc.sdk.cms.config.ConfigManager2.getInstance().getConfig().getUtdid();
    }

}
