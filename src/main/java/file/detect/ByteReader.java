/*
 * Reads a whole file into memory in 32 KB chunks and returns its bytes, or null when the file is
 * missing or any step throws; every stream it opens is closed before returning, and close failures
 * go to ExceptionReporter.
 */
package file.detect;

import com.uc.util.base.assistant.ExceptionReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ByteReader {
    /**
     * 每次读取的缓冲区大小
     */
    private static final int CACHED = 1024 * 32;
  
    /**
     * 读取file文件的bytes
     */
    public static byte[] readBytes(File file)  {
        FileInputStream inStr = null;
        try {
            if (!file.exists())  {
                return null;
            }
            inStr = new FileInputStream(file);
            byte[] buffer = new byte[CACHED];
            int nReadByte;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(1024 * 2);
            byte[] bReturn = null;
            // A read failure leaves bReturn null, so partial data is dropped and null is returned.
            try {
                while ((nReadByte = inStr.read(buffer, 0, CACHED)) > 0) {
                    byteStream.write(buffer, 0, nReadByte);
                }
                bReturn = byteStream.toByteArray();
            } catch (Throwable e) {
                // 读取失败时返回 null
            } finally {
                try  {
                    byteStream.close();
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            }
            return bReturn;
        } catch (Throwable e2) {
            return null;
        } finally {
            if (inStr != null) {
                try {
                    inStr.close();
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            }
        }
    }
}
