/*
 * Default downloader environment. Its factory, shared through a static field, creates a new
 * BaseNetworkConnection for every connection without using the task info, so downloads go through
 * the platform HTTP request API.
 */
package com.uc.platform.base.service.download;

import downloadenv.DownloaderEnvironment;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.impl.connection.IConnection;

public class DefaultDownloadEnvironment extends DownloaderEnvironment {

    private static final BaseNetConnectionFactory sFactory = new BaseNetConnectionFactory();

    @Override
    public ConnectionFactory getConnectionFactory() {
        return sFactory;
    }

    private static class BaseNetConnectionFactory implements ConnectionFactory {
        @Override
        public IConnection createNewConnection(IConnection.ConnectionCallback callback,
                                               CreateTaskInfo taskInfo) {
            return new BaseNetworkConnection(callback);
        }
    }
}
