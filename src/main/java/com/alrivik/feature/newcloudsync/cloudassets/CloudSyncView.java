package com.alrivik.feature.newcloudsync.cloudassets;

import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncPageView;

/**
 * The cloud sync settings page as seen by its presenter: the page that permission and sync
 * results are posted back to.
 */
public interface CloudSyncView extends CloudSyncPageView {
}
