package com.bravadex.android.ad.data;

/**
 * The app an ad offers for download, as handed to the download confirmation dialog
 * (AdListener.onShowDownloadConfirmDialog, AdApkInfoLoadCallback) and kept on each ad
 * (IAd.getAdApkInfo). Its details are filled by the ad network that served the ad.
 */
public class AdApkInfo {
}
