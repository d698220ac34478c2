/*
 * Carries a download's outcome: status, message, target model and string stat parameters that the
 * callbacks here fill in and read.
 */
package app.brivanix.download;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;

import java.util.HashMap;
import java.util.Locale;

public class DownloadResult {
    public int status = -1;
    public String message;
    public final DownloadData.ModelInfo modelInfo;
    public HashMap<String, String> statParams;

    public DownloadResult(DownloadData.ModelInfo modelInfo) {
        this.modelInfo = modelInfo;
    }

    public DownloadResult withMessage(String message, Object... args) {
        // With no args the text is stored as is, so a stray % is never parsed as a format
        // specifier.
        if (args != null && args.length != 0) {
            this.message = String.format(Locale.CHINA,message, args);
        } else {
            this.message = message;
        }
        return this;
    }
}
