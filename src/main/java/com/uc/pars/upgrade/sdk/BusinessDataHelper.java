package com.uc.pars.upgrade.sdk;

import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.pars.upgrade.adapter.UpgradeManagerAdapter;
import com.uc.pars.upgrade.pb.UsMobileInfo;
import com.uc.pars.upgrade.pb.UsPackInfo;

/**
 * Fills the device and package parts of an upgrade request from the host's ParsEnvDelegate.
 */
public class BusinessDataHelper {

    public static void setMobileInfo(UsMobileInfo mobileInfo) {
        ParsEnvDelegate delegate = UpgradeManagerAdapter.getAdapter();
        if (mobileInfo == null || delegate == null) {
            return;
        }
        mobileInfo.setModel(delegate.getProperty(ParsEnvDelegate.PROPERTY_MODEL));
        mobileInfo.setBrand(delegate.getProperty(ParsEnvDelegate.PROPERTY_BRAND));
        mobileInfo.setRom(delegate.getProperty(ParsEnvDelegate.PROPERTY_ROM));
        mobileInfo.setLang(delegate.getProperty(ParsEnvDelegate.PROPERTY_LANG));
        mobileInfo.setUtdid(delegate.getProperty(ParsEnvDelegate.PROPERTY_UTDID));
        mobileInfo.setUa(delegate.getProperty(ParsEnvDelegate.PROPERTY_UA));
    }

    public static void setPackInfo(UsPackInfo packInfo) {
        ParsEnvDelegate delegate = UpgradeManagerAdapter.getAdapter();
        if (packInfo == null || delegate == null) {
            return;
        }
        packInfo.setVer(delegate.getVer());
        packInfo.setSver(delegate.getProperty(ParsEnvDelegate.PROPERTY_SVER));
        packInfo.setPver(delegate.getProperty(ParsEnvDelegate.PROPERTY_PVER));
        packInfo.setSn(delegate.getProperty(ParsEnvDelegate.PROPERTY_SN));
        packInfo.setBid(delegate.getBid());
        packInfo.setPfid(delegate.getPfid());
        packInfo.setPrd(delegate.getPrd());
        packInfo.setCh(delegate.getProperty(ParsEnvDelegate.PROPERTY_CH));
        packInfo.setBseq(delegate.getProperty(ParsEnvDelegate.PROPERTY_BSEQ));
        packInfo.setBtype(delegate.getProperty(ParsEnvDelegate.PROPERTY_BTYPE));
        packInfo.setBmode(delegate.getProperty(ParsEnvDelegate.PROPERTY_BMODE));
        packInfo.setLang(delegate.getProperty(ParsEnvDelegate.PROPERTY_LANG));
    }
}
