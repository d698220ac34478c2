/*
 * Lazily created singleton that loads UBox card templates into a map from key to string.
 * loadTemplates runs on a ThreadManager thread. It reads the file named by the first cached CMS
 * item's mFilePath when that is set, and otherwise the bundled asset ubox/sug/sug_card.json. It
 * then copies each top-level JSON key and its string value into the map. getTemplate returns null
 * for a key until loading has stored it, and read or parse failures leave the map as it was.
 */
package com.alrivik.feature.searchpage.main;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SearchUBoxTemplateManager {
    private static SearchUBoxTemplateManager instance;

    /**
     * Field initializers run before this constructor body, so mCmsModel already exists when init
     * is called.
     */
    public SearchUBoxTemplateManager() {
        mCmsModel.init(3, mCmsModel.getKey(), false);
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static SearchUBoxTemplateManager getInstance() {
        if (instance == null)
            instance = new SearchUBoxTemplateManager();
        return instance;
    }

    // store all templates
    private HashMap<String, String> templates = new HashMap<>();

    // cms model for ubox searchpage card.
    private SearchUBoxCmsModel mCmsModel = new SearchUBoxCmsModel();

    public String getTemplate(String key) {
        return templates.get(key);
    }

    public void loadTemplates() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                List<SearchUBoxCmsData> cmsDataList = mCmsModel.getCachedData();
                if (cmsDataList != null && !cmsDataList.isEmpty() && cmsDataList.get(0) != null) {
                    SearchUBoxCmsData cmsData = cmsDataList.get(0);
                    if (!TextUtils.isEmpty(cmsData.mFilePath)) {
                        String templateContent = loadStringFromPath(cmsData.mFilePath);
                        parseTemplates(templateContent);
                        // Once mFilePath is set, the asset is not tried, even when the file read
                        // yields an empty string; parsing that string fails and adds no templates.
                        return;
                    }
                }

                String templateAssetsPath = "ubox/sug/sug_card.json";
                String templateContent = loadStringFromAsset(templateAssetsPath);
                parseTemplates(templateContent);
            }
        });
    }

    /**
     * When an exception is thrown, the result stays the empty string.
     */
    private String loadStringFromPath(String path) {
        String content = "";
        try {
            File file = new File(path);
            content = FileUtils3.readFileAsString(file);
        } catch (Exception e) {
        }
        return content;
    }

    private String loadStringFromAsset(String path) {
        InputStreamReader inputReader;
        String line;
        String content = "";
        StringBuilder Result = new StringBuilder();
        try {
            AssetManager am = AppContextHolder.getContext().getAssets();
            try (InputStream is = am.open(path)) {
                inputReader = new InputStreamReader(is, "UTF-8");
                BufferedReader bufReader = new BufferedReader(inputReader);
                // readLine drops line breaks, so the lines are joined with nothing between them,
                // which leaves JSON outside string literals parseable.
                while ((line = bufReader.readLine()) != null) {
                    Result.append(line);
                }
            }
            content = Result.toString();
        } catch (Exception e) {
        }
        return content;
    }

    private void parseTemplates(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            Iterator train_iterator = jsonObject.keys();
            while (train_iterator.hasNext()) {
                String key = (String) train_iterator.next();
                // Each key overwrites any earlier template of the same name, and a value that
                // getString rejects ends the loop through the catch, keeping the keys stored
                // before it.
                templates.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
        }
    }
}
