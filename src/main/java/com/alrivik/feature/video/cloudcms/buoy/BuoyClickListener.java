/*
 * Click handler for a shown buoy. It first reports the click through the view's statClick, which
 * subclasses override per page, then opens the entry's url in the cloud drive page.
 */
package com.alrivik.feature.video.cloudcms.buoy;

import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

class BuoyClickListener implements View.OnClickListener {

    final FullScreenCloudBuoyView.CloudBuoyData data;
    final FullScreenCloudBuoyView view;

    BuoyClickListener(FullScreenCloudBuoyView view, FullScreenCloudBuoyView.CloudBuoyData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        view.statClick(data);
        CloudDriveHelper.openCloudDrivePage(data.url, true, true);
    }
}
