/*
 * Decides whether a page title is blocked under one block config. Unless blockMode is "0", the
 * constructor builds a trie of blacklisted titles from a bundled asset or from the file at
 * txtFilePath. matchTitle applies the video-URL and entry-source checks, then runs mode "1", "2"
 * or "3", each using matchTrie. matchTrie looks up a per-instance cache before searching the trie.
 * Every result leaving matchTitle is filled with title, source file and elapsed time, including
 * unmatched ones.
 */
package app.entryblock;

import android.content.res.AssetManager;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.video.cloud.entryblock.EntryBlockConfigData;

import app.context2.AppContextHolder;
import app.entryblock.ZenvaDexEntryManager.MatchResult;
import fileutil.FileUtils;
import app.io2.IoUtils2;
import util.StringUtils;
import search.keyword.Trie;
import search.keyword.TrieMatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * blockMode = "0" 模式不命中，但是保证有block相关字段的回传
 * @ClassName: TitleBlockManager
 */
public class TitleBlockManager {

    private final EntryBlockConfigData blockConfig;
    private Trie trie;
    /**
     * Set only after a trie is built without error; matchTrie checks both this flag and the trie
     * itself.
     */
    private boolean trieReady = false;

    /**
     * Includes the block tag so that log lines from several managers can be told apart; a null
     * config gives the suffix "null".
     */
    private final String tag;

    //缓存最近搜索过的
    private final Map<String, String> matchCache = new HashMap<>();

    public TitleBlockManager(EntryBlockConfigData blockConfigData) {
        blockConfig = blockConfigData;
        tag = "TitleBlockManager-" + ((blockConfigData != null) ? blockConfigData.blockTag : "null");
        ULog.i(tag, "init with blockConfigData: " + blockConfigData);

        // In mode "0" no trie is built, because matchTitle stops before using it.
        if (blockConfigData != null && !StringUtils.equalsNullSafe(blockConfigData.blockMode, "0")) {
            initTrie();
        }
    }

    /**
     * Early returns leave trieReady false, so a later matchTrie call will run this again.
     */
    private void initTrie() {
        EntryBlockConfigData configData = blockConfig;
        ULog.i(tag, "initTrie start, txtFilePath: " + configData.txtFilePath + ", useHardcode: " + configData.useHardcode);
        String[] pdList;
        if (configData.useHardcode) {
            AssetManager assetManager = AppContextHolder.getContext().getAssets();
            List<String> pdTitleList = new ArrayList<>();
            BufferedReader reader = null;
            try {
                // If reading fails partway, the lines read so far are kept and still built into
                // the trie.
                InputStream inputStream = assetManager.open("video/pd_blacklist.txt");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    pdTitleList.add(line);
                }
            } catch (IOException e) {
                //读取失败时保留已读取的行
            } finally {
                // Closed in finally so that the reader is released even after a read error.
                IoUtils2.closeQuietly(reader);
            }

            pdList = pdTitleList.toArray(new String[pdTitleList.size()]);
            if (pdList.length > 0) {
                String firstTitle = pdList[0];
                if (firstTitle.startsWith("\uFEFF")) {
                    pdList[0] = firstTitle.substring(1);
                }
            }
        } else {
            String tmpFilePath = configData.txtFilePath;
            if (StringUtils.isBlank(tmpFilePath)) {
                ULog.e(tag, "initTrie cms 配置里黑名单文件为空");
                return;
            }
            File file = new File(tmpFilePath);
            if (!file.exists()) {
                ULog.e(tag, "initTrie file not exists: " + file);
                return;
            }

            // Decoded with the platform default charset.
            String pdListStr = new String(FileUtils.readBytes(file));
            if (StringUtils.isBlank(pdListStr)) {
                ULog.e(tag, "initTrie titles is empty");
                return;
            }

            String linedString;
            if (pdListStr.startsWith("\uFEFF")) {
                linedString = pdListStr.substring(1);
            } else {
                linedString = pdListStr;
            }

            // Handles both CRLF and LF endings, e.g. "a\r\nb\nc" gives ["a", "b", "c"]; trailing
            // empty strings are dropped by split.
            pdList = linedString.split("\r\n|\n");
        }

        // The asset path can yield zero lines, and the file path can yield zero entries after
        // split.
        if (pdList.length == 0) {
            ULog.e(tag, "initTrie pdList is empty");
            return;
        }

        try {
            Trie.TrieBuilder builder = Trie.builder();
            builder.reset();
            for (String pdTitle : pdList) {
                // Blank lines are skipped, though the success log may still print a blank first or
                // last entry.
                boolean blank = StringUtils.isBlank(pdTitle);
                if (blank) {
                    continue;
                }
                builder.add(pdTitle);
            }
            trie = builder.build();
            // Reached only if build succeeds; an exception leaves the trie unusable and the flag
            // false.
            trieReady = true;
            ULog.i(tag, "initTrie success，first: " + pdList[0] + ", last: " + pdList[pdList.length - 1]);
        } catch (Exception e) {
            ULog.e(tag, "initTrie error", e);
        }
    }

    /**
     * Returns null for empty text, an unbuilt trie or no match. When the trie is not ready, it
     * starts a rebuild but still returns null for this call.
     */
    private MatchResult matchTrie(String textToSearch) {
        ULog.i(tag, "matchTrie start, text: " + textToSearch + ", hasInit: " + trieReady + ", trie: " + trie);
        MatchResult ret = null;

        if (textToSearch == null || textToSearch.isEmpty()) {
            ULog.w(tag, "matchTrie text is empty");
            return ret;
        }

        if (!trieReady || trie == null) {
            ULog.w(tag, "matchTrie trie is null");
            initTrie();
            return ret;
        }

        // Only texts that produced a trie match are cached, so misses are searched again on every
        // call; the cache has no size limit.
        boolean hitCache = matchCache.containsKey(textToSearch);
        String matchKeyword = null;
        if (hitCache) {
            ULog.i(tag, "match cache");
            matchKeyword = matchCache.get(textToSearch);
        } else {
            TrieMatch trieMatch = trie.match(textToSearch);
            if (trieMatch != null) {
                matchKeyword = trieMatch.getValue();
                matchCache.put(textToSearch, matchKeyword);
            }
        }

        if (matchKeyword != null) {
            ret = new MatchResult(blockConfig.blockTag, true, matchKeyword);
            ret.cacheable = true;
            // 1 marks a cache hit and 0 a fresh trie search.
            ret.retStatus = hitCache ? 1 : 0;
        }

        ULog.i(tag, "matchTrie result: " + matchKeyword + ", text: " + textToSearch + ", hasInit: " + trieReady);

        return ret;
    }

    /**
     * -1 when there is no config.
     */
    public int getPriority() {
        return blockConfig != null ? blockConfig.blockPriority : -1;
    }

    /**
     * True only when the config exists, its mode is not "0" and fromVideoUrl is "1", and the entry
     * is "video_url", or is "url" or "search" on a search engine.
     */
    public boolean shouldBlockByVideoUrl(boolean isSearchEngine, String entry) {
        if (blockConfig == null) {
            return false;
        }

        if (StringUtils.equalsNullSafe(blockConfig.blockMode, "0")) {
            return false;
        }

        if (!StringUtils.equalsNullSafe("1", blockConfig.fromVideoUrl)) {
            return false;
        }

        if ("video_url".equals(entry)) {
            //视频播放页
            return true;
        }

        if (isSearchEngine && ("url".equals(entry) || "search".equals(entry))) {
            return true;
        }

        return false;
    }

    public MatchResult matchTitle(String title, String preQuery, Boolean isSearchEngine, String entry, String from) {
        long startTime = System.nanoTime();
        EntryBlockConfigData tmpConfig = blockConfig;
        MatchResult matchResult = null;
        // The do-while(false) lets each check break out to the shared result filling below.
        do {
            // Mode "0" never matches but still produces a filled unmatched result, as the class
            // comment requires.
            if (StringUtils.equalsNullSafe(tmpConfig.blockMode, "0")) {
                break;
            }

            // This check runs before the title check, so a video-URL block matches even with an
            // empty title and uses "video_url" as its keyword.
            if (shouldBlockByVideoUrl(isSearchEngine, entry)) {
                //视频播放页 置灰
                matchResult = new MatchResult(tmpConfig.blockTag, true, "video_url");

                break;
            }

            if (title == null || title.isEmpty()) {
                //非法情况
                break;
            }

            boolean fromEnable = false;
            // fromEnable is true when the config flag for this entry source is "1"; both history
            // entries use fromHistory, and any other entry leaves it false.
            if (entry != null && tmpConfig != null) {
                switch (entry) {
                    case "url":
                        fromEnable = StringUtils.equalsNullSafe("1", tmpConfig.fromUrl);
                        break;
                    case "video_history":
                        fromEnable = StringUtils.equalsNullSafe("1", tmpConfig.fromHistory);
                        break;
                    case "history":
                        fromEnable = StringUtils.equalsNullSafe("1", tmpConfig.fromHistory);
                        break;
                    case "bookmark":
                        fromEnable = StringUtils.equalsNullSafe("1", tmpConfig.fromBookmark);
                        break;
                    case "crashrec":
                        fromEnable = StringUtils.equalsNullSafe("1", tmpConfig.fromCrash);
                        break;
                    case "search":
                        fromEnable = StringUtils.equalsNullSafe("1", tmpConfig.fromSearch);
                        break;
                    default:
                        break;
                }
            }

            ULog.i(tag, "syncMatchResult: preQy: " + preQuery + ", blockByEntryEnable: " + fromEnable);

            switch (tmpConfig.blockMode) {
                case "1": {
                    matchResult = matchTrie(title);
                    break;
                }
                case "2": {
                    // Mode 2 searches only when the title contains a non-empty previous query or
                    // the entry source is enabled; e.g. preQuery "abc" and title "xyz abc 1" lead
                    // to a trie search.
                    if ((preQuery == null || preQuery.isEmpty() || !title.contains(preQuery)) && !fromEnable) {
                        matchResult = null;
                    } else {
                        //包含同一个词的情况
                        matchResult = matchTrie(title);
                    }
                    break;
                }
                case "3": {
                    //看query互斥
                    boolean queryMutual = false;
                    // Mode 3 needs either a non-blank previous query or an enabled entry source.
                    if (!StringUtils.isNotBlank(preQuery) && !fromEnable) {
                        break;
                    }

                    MatchResult titleResult = matchTrie(title);
                    if (titleResult == null) {
                        break;
                    }

                    if (fromEnable) {
                        //不需要判断是否互斥
                        queryMutual = true;
                    } else {
                        // Without an enabled source, title and query must hit the same blacklist
                        // keyword: both hitting "foo" blocks, while a query hitting "bar" or
                        // nothing does not.
                        MatchResult queryResult = matchTrie(preQuery);
                        if (queryResult != null && queryResult.keyword.equals(titleResult.keyword)) {
                            queryMutual = true;
                        }
                    }

                    matchResult = queryMutual ? titleResult : null;
                    break;
                }
                case "0": {
                    matchResult = null;
                    break;
                }
                default: {
                    matchResult = null;
                    break;
                }
            }

        } while (false);

        // Every unmatched path ends here, so callers get an object with block fields rather than
        // null.
        if (matchResult == null) {
            matchResult = new MatchResult(tmpConfig.blockTag, false);
        }

        matchResult.title = title;
        matchResult.url = tmpConfig.txtFile;

        if (matchResult.matched) {
            // Only matched results take the config's multi-thread flags.
            matchResult.finished = tmpConfig.isBlockMultiThreadEntry();
            matchResult.fromCache = tmpConfig.isBlockMultiThreadGuide();
        }

        long endTime = System.nanoTime();
        // Nanoseconds to milliseconds, e.g. 2,500,000 ns gives 2.5.
        matchResult.useTime = ((float) (endTime - startTime) / 1000000f);

        ULog.i(tag, "syncMatchResult: title: " + title + ", videoUrlOnly: " + isSearchEngine + ", webEntry: " + entry + ", from: " + from + ", matchResult: " + matchResult + ", blockConfigData: " + tmpConfig);
        return matchResult;
    }
}
