/*
 * Finds the JSON template text for a function card and keeps it in memory, with separate copies
 * for dark and normal mode. loadTemplate reads a built-in asset when the data names a hardcode
 * template; otherwise it reads the .json file from the directory the card zip was unzipped into.
 * getTemplate serves cached copies: memory and preferences, plus a stored China copy for normal
 * mode. It falls back to loadTemplate when nothing is cached. refreshTemplate first sets the cache
 * key for the data's source and then reloads. It is the only writer of the keys, so getTemplate
 * reuses memory only after a refresh for the same source.
 */
package app.calveren;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

import app.context2.AppContextHolder;
import app.obmedor.CalveRenCacheDir;
import app.prefs2.PrefsUtil;
import app.file2.FileUtils3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class CardTemplateLoader {
    /**
     * Key for cmsTemplate: the card source plus "1". The source is fileUrl, or the hardcode
     * template name when fileUrl is empty, so fileUrl a.zip gives a.zip1.
     */
    private volatile String cmsKey;
    private volatile String cmsTemplate;
    /**
     * Same scheme as cmsKey with suffix "0", so fileUrl a.zip gives a.zip0.
     */
    private volatile String normalKey;
    private volatile String normalTemplate;

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * runs this construction once even with concurrent callers.
     */
    private static class TemplateLoaderHolder {
        static CardTemplateLoader instance = new CardTemplateLoader(null);
    }

    /**
     * The token argument is not used; the holder passes null.
     */
    CardTemplateLoader(TemplateAccessToken token) {
    }

    private String loadTemplate(@NonNull CalveRenCommonCmsData data, boolean isDarkMode) {
        // Returned as "" when no file is found or the asset read throws, because the catch falls
        // through to the final return.
        String template = "";
        if (!TextUtils.isEmpty(data.uBoxHardcodeTemplate)) {
            // Built-in template shipped in the assets
            String hardcodeKey = data.uBoxHardcodeTemplate;
            try {
                // Any hardcode key other than the gaokao and common names, including unknown ones,
                // falls back to the function asset.
                String assetName = "ubox/integrate/integrate_card_function.json";
                if (!TextUtils.equals(hardcodeKey, "integrate_card_function")) {
                    if (TextUtils.equals(hardcodeKey, "integrate_card_gaokao")) {
                        assetName = "ubox/integrate/integrate_card_gaokao.json";
                    } else if (TextUtils.equals(hardcodeKey, "integrate_card_common")) {
                        assetName = "ubox/integrate/integrate_card_common.json";
                    }
                }
                AssetManager assets = AppContextHolder.getApplication().getAssets();
                InputStreamReader inputReader = new InputStreamReader(assets.open(assetName), StandardCharsets.UTF_8);
                // Lines are joined with their line breaks dropped; closing the BufferedReader also
                // closes the asset stream beneath it.
                try (BufferedReader buffered = new BufferedReader(inputReader)) {
                    StringBuilder cs = new StringBuilder();
                    while (true) {
                        String line = buffered.readLine();
                        if (line == null) {
                            return cs.toString();
                        }
                        cs.append(line);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            if (isDarkMode) {
                // In dark mode, a template saved to preferences by an earlier directory load is
                // returned before the file system is touched.
                template = PrefsUtil.getStringIn(AppContextHolder.getContext(), "04F71372FB27E826", "B4963D261CEC3B47FE5BF42BCB21BAB2", "");
                if (!TextUtils.isEmpty(template)) {
                    return template;
                }
            }
            // Downloaded template: the json file inside the unzipped card directory
            String unZipDir = CalveRenCacheDir.getCachePath("new_function_card", isDarkMode, data.fileUrl);
            File unZipDirTarget = new File(unZipDir);
            if (unZipDirTarget.exists() && unZipDirTarget.isDirectory()) {
                File[] targetListFile = unZipDirTarget.listFiles();
                if (targetListFile != null && targetListFile.length > 0) {
                    File[] files = targetListFile;
                    // Every .json file is read in turn, so with several present the last non-empty
                    // one in listFiles order wins, and listFiles gives no fixed order.
                    for (File targetFile : files) {
                        if (targetFile.getName().trim().toLowerCase().endsWith(".json")) {
                            byte[] content = FileUtils3.readFileBytes(targetFile);
                            if (content != null && content.length > 0) {
                                // Bytes are decoded with the platform default charset, while the
                                // asset path uses UTF-8.
                                template = new String(content);
                                if (isDarkMode) {
                                    PrefsUtil.putStringIn(AppContextHolder.getContext(), "04F71372FB27E826", "B4963D261CEC3B47FE5BF42BCB21BAB2", template);
                                }
                            }
                        }
                    }
                }
            }
        }
        return template;
    }

    public static CardTemplateLoader getInstance() {
        return TemplateLoaderHolder.instance;
    }

    public String getTemplate(CalveRenCommonCmsData data, boolean isDarkMode, boolean isChina) {
        if (data == null) {
            return "";
        }
        if (isDarkMode) {
            // Memory is reused only when cmsKey equals this data's source plus "1"; until
            // refreshTemplate has run for that source, every call reloads.
            if (!TextUtils.isEmpty(this.cmsTemplate) && TextUtils.equals((TextUtils.isEmpty(data.fileUrl) ? data.uBoxHardcodeTemplate : data.fileUrl) + "1", this.cmsKey)) {
                return this.cmsTemplate;
            }
            // Dark mode never consults the stored China copy.
            this.cmsTemplate = loadTemplate(data, true);
            return this.cmsTemplate;
        }
        if (isChina) {
            // In China mode the stored normal template wins over memory and is returned whatever
            // the data's source is.
            String localTemplate = PrefsUtil.getStringIn(AppContextHolder.getContext(), "04F71372FB27E826", "F30B9E28EEA99864AA185323238765D2", "");
            if (!TextUtils.isEmpty(localTemplate)) {
                return localTemplate;
            }
        }
        if (!TextUtils.isEmpty(this.normalTemplate) && TextUtils.equals((TextUtils.isEmpty(data.fileUrl) ? data.uBoxHardcodeTemplate : data.fileUrl) + "0", this.normalKey)) {
            return this.normalTemplate;
        }
        this.normalTemplate = loadTemplate(data, false);
        // Only non-empty results are saved, and they are saved even when isChina is false.
        if (!TextUtils.isEmpty(this.normalTemplate)) {
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "04F71372FB27E826", "F30B9E28EEA99864AA185323238765D2", this.normalTemplate);
        }
        return this.normalTemplate;
    }

    public void refreshTemplate(CalveRenCommonCmsData data, boolean isDarkMode, boolean isChina) {
        if (data == null) {
            return;
        }
        if (isDarkMode) {
            // The template is emptied before the key changes, so a concurrent getTemplate sees an
            // empty template and cannot pair the new key with the old text.
            this.cmsTemplate = "";
            this.cmsKey = (TextUtils.isEmpty(data.fileUrl) ? data.uBoxHardcodeTemplate : data.fileUrl) + "1";
            this.cmsTemplate = loadTemplate(data, true);
            return;
        }
        this.normalTemplate = "";
        this.normalKey = (TextUtils.isEmpty(data.fileUrl) ? data.uBoxHardcodeTemplate : data.fileUrl) + "0";
        this.normalTemplate = loadTemplate(data, false);
        if (!isChina || this.normalTemplate == null) {
            PrefsUtil.getStringIn(AppContextHolder.getContext(), "04F71372FB27E826", "F30B9E28EEA99864AA185323238765D2", "");
        } else {
            // An empty result is written too, which makes getTemplate's China check fall through
            // to memory or a fresh load.
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "04F71372FB27E826", "F30B9E28EEA99864AA185323238765D2", this.normalTemplate);
        }
    }
}
