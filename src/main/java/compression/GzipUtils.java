/*
 * Inflates a gzip byte array in memory, reading through a 1024-byte buffer. I/O errors are logged
 * rather than thrown, and the method returns whatever bytes were inflated before the error;
 * invalid header data, for example, yields an empty array.
 */
package compression;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    public static byte[] decompress(byte[] data) {
        byte[] result = null;
        GZIPInputStream ungzip = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byte[] buffer = new byte[1024];
            int length;
            byteArrayOutputStream = new ByteArrayOutputStream();
            ungzip = new GZIPInputStream(new ByteArrayInputStream(data));
            // read returns -1 at end of stream, which ends the loop. A zero-length read writes
            // nothing and the loop continues.
            while ((length = ungzip.read(buffer, 0, buffer.length)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            Log.e("gzm_wa_WaNet", "", e);
        } catch (IOException e) {
            Log.e("gzm_wa_WaNet", "", e);
        } finally {
            if (ungzip != null) {
                try {
                    ungzip.close();
                } catch (IOException e) {
                    Log.e("gzm_wa_WaNet", "", e);
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                    // The result is taken inside finally, so it is produced on both the success
                    // and the caught-error paths.
                    result = byteArrayOutputStream.toByteArray();
                } catch (IOException e) {
                    Log.e("gzm_wa_WaNet", "", e);
                }
            }
        }
        return result;
    }
}
