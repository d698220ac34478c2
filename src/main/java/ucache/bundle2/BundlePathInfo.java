/*
 * Paths and contents of one cache bundle under rootDir. Both files take their name from the pair's
 * second value, or from the first when the second is empty. The bundle file lives under bundle and
 * the mock file under mock, each with a .json extension. Each getter reads its file once as UTF-8
 * and keeps the text.
 */
package ucache.bundle2;

import android.text.TextUtils;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import app.fileio2.FileUtils2;
import app.model5.StringPair;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class BundlePathInfo extends UCacheBundleInfo {
    private String rootDir;
    private String bundleFilePath;
    private String mockFilePath;

    private String bundleContent;
    private String mockContent;

    public String getAssetDir() {
        return rootDir + File.separator + "asset";
    }

    public String getBundleContent() {
        // Only non-empty text is kept: a missing or empty file yields "" and is read again on
        // every call.
        if (TextUtils.isEmpty(bundleContent)) {
            String content = "";
            if (!TextUtils.isEmpty(bundleFilePath)) {
                byte[] bytes = FileUtils2.readBytesFromPath(bundleFilePath);
                if (bytes != null) {
                    try {
                        content = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
            }
            bundleContent = content;
        }
        return bundleContent;
    }

    public String getBundleDir() {
        return rootDir + File.separator + "bundle";
    }

    public String getMockContent() {
        if (TextUtils.isEmpty(mockContent)) {
            String content = "";
            if (!TextUtils.isEmpty(mockFilePath)) {
                byte[] bytes = FileUtils2.readBytesFromPath(mockFilePath);
                if (bytes != null) {
                    try {
                        content = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
            }
            mockContent = content;
        }
        return mockContent;
    }

    public BundlePathInfo(StringPair stringPair, String rootDir) {
        this.rootDir = rootDir;
        // E.g. pair ("home", "") gives rootDir/bundle/home.json, and ("home", "v2") gives
        // rootDir/bundle/v2.json.
        bundleFilePath = rootDir + File.separator + "bundle" + File.separator
                + (TextUtils.isEmpty(stringPair.second) ? stringPair.first : stringPair.second) + ".json";
        mockFilePath = rootDir + File.separator + "mock" + File.separator
                + (TextUtils.isEmpty(stringPair.second) ? stringPair.first : stringPair.second) + ".json";
    }
}
