package app.image5;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.ImageProxy;

import quirks.SamsungDeviceQuirk;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 标准的jpeg从SOI(0xFF,0xD8)到EOI(0xFF,0xD9)结束；
 * 找不到SOS段时，丢弃SOI之前的多余数据
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JpegExtractor {
    private final SamsungDeviceQuirk finder;

    public JpegExtractor(@NonNull Quirks extensionProvider) {
        // Null when the provider has no SamsungDeviceQuirk; extraction then returns the first
        // buffer as copied.
        finder = extensionProvider.b(SamsungDeviceQuirk.class);
    }

    @NonNull
    public byte[] extractJpeg(@NonNull ImageProxy image) {
        if (finder == null) {      // quirk missing
            // Just copy the contents of the first buffer
            ByteBuffer planeBuffer = image.L()[0].getBuffer();
            byte[] out = new byte[planeBuffer.capacity()];
            planeBuffer.rewind();
            planeBuffer.get(out);
            return out;
        }
        ByteBuffer planeBuffer = image.L()[0].getBuffer();
        int capacity = planeBuffer.capacity();
        byte[] out = new byte[capacity];
        planeBuffer.rewind();
        planeBuffer.get(out);

        // Walk the header segments looking for the start-of-scan marker (0xFF,0xDA)
        boolean hasStartOfScan = false;
        // Hops FF-marked header segments from offset 2 by their big-endian length plus two,
        // stopping at the scan marker or a non-FF byte.
        int pos = 2;
        while (pos + 4 <= capacity && out[pos] == (byte) 0xFF) {
            if (out[pos + 1] == (byte) 0xDA) {
                hasStartOfScan = true;
                break;
            }
            pos += (((out[pos + 2] & 0xFF) << 8) | (out[pos + 3] & 0xFF)) + 2;
        }

        int startIndex = 0;
        // Without a scan marker, leading bytes before the next start-of-image pair found from
        // offset 2 are dropped; if there is none, the copy is returned whole.
        if (!hasStartOfScan) {
            // Search for the SOI marker (0xFF,0xD8)
            int p = 2;
            while (true) {
                int next = p + 1;
                if (next >= capacity) {
                    startIndex = -1;
                    break;
                }
                if (out[p] == (byte) 0xFF && out[next] == (byte) 0xD8) {
                    startIndex = p;
                    break;
                }
                p = next;
            }
            if (startIndex == -1) {
                return out;
            }
        }
        // With a scan marker startIndex stays 0, so only bytes past the buffer limit are dropped.
        out = Arrays.copyOfRange(out, startIndex, planeBuffer.limit());
        return out;
    }
}
