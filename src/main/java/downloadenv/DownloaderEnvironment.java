package downloadenv;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.impl.connection.IConnection;
import com.uc.browser.download.downloader.impl.connection.SysHttpConnection;
import com.uc.browser.download.downloader.impl.writer.AsyncFileWriter;
import com.uc.browser.download.downloader.impl.writer.FileWriter2;

/**
 * What the downloader takes from its host: how connections and file writers are made and which
 * proxy to use. This base class works by itself: system HttpURLConnection connections, an
 * AsyncFileWriter per worker and no proxy. Hosts override the parts they provide.
 */
public class DownloaderEnvironment {

    public interface ConnectionFactory {
        IConnection createNewConnection(IConnection.ConnectionCallback callback, CreateTaskInfo taskInfo);
    }

    public interface FileWriterFactory {
        FileWriter2 createWriter(CreateTaskInfo taskInfo);
    }

    /**
     * Marks a factory of segment strategies supplied by the host.
     */
    public interface SegmentStrategyFactoryHolder {
    }

    private static final ConnectionFactory sDefaultConnectionFactory = new ConnectionFactory() {
        @Override
        public IConnection createNewConnection(IConnection.ConnectionCallback callback, CreateTaskInfo taskInfo) {
            return new SysHttpConnection(callback);
        }
    };

    private static final FileWriterFactory sDefaultFileWriterFactory = new FileWriterFactory() {
        @Override
        public FileWriter2 createWriter(CreateTaskInfo taskInfo) {
            return new AsyncFileWriter();
        }
    };

    public ConnectionFactory getConnectionFactory() {
        return sDefaultConnectionFactory;
    }

    public FileWriterFactory getFileWriterFactory() {
        return sDefaultFileWriterFactory;
    }

    /**
     * The proxy as "host:port"; null means a direct connection.
     */
    public String getNativeProxy() {
        return null;
    }
}
