// Stand-in for the maker's network-diagnostic helpers (not served by any registry): reads a diagnostic
// command's output stream into a buffer, line by line.
package com.uc.base.net.unet.diag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DiagnosticUtils {

    /** Appends every line of the stream to sb, each followed by a newline; a read error ends the read. */
    public static void readToBuffer(StringBuilder sb, InputStream in) {
        if (sb == null || in == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // Whatever was read before the error stays in sb.
        }
    }
}
