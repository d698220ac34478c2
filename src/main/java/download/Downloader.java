package download;

/**
 * Downloads of single files; the result comes back through {@link Callback}.
 */
public class Downloader {

    public interface Callback {
        /**
         * @param success  whether the file was fetched
         * @param e        the failure, null on success
         * @param filepath the local path of the fetched file
         */
        void onFinish(boolean success, Exception e, String filepath);
    }
}
