/*
 * Reads files bundled in the app assets, either copying one byte for byte to a filesystem path or
 * returning its text as a single string.
 */
package app.asset;

import app.io2.IoUtils2;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetCopier {

    public static void copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            File outFile = new File(toPath);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of stream; an existing file is
            // overwritten from the start.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static String readAsset(AssetManager assetManager, String fromAssetPath) {
        InputStream in = null;
        BufferedReader rin = null;
        StringBuilder builder = new StringBuilder();

        try {

            in = assetManager.open(fromAssetPath);
            rin = new BufferedReader(new InputStreamReader(in));
            String line = null;

            // Lines are joined without separators, so two lines a and b yield ab.
            while ((line = rin.readLine()) != null) {
                builder.append(line);
            }

        } catch (IOException e) {

        } finally {
            // IOException is swallowed, so a missing asset yields an empty string and a failed
            // read yields the text read so far.
            IoUtils2.closeQuietly(rin);
        }

        return builder.toString();
    }
}
