/*
 * Maps a WebWindowParams source type to a two-element array of stat names: a group first, then a
 * detail within it. The branches compare with == in order and the first match wins, so if two
 * constants shared a value only the earlier name would ever be used. Each call builds a new array,
 * and an unmatched type gets {"unknown", "unknown"}.
 */
package app.video2;

import com.alrivik.feature.webwindow.WebWindowParams;

/**
* 窗口来源对应的统计名称
*/
public class WebWindowSourceNames {
    public static String[] getSourceNames(int sourceType) {
        // Default returned unchanged when no branch matches.
        String[] strs = {"unknown", "unknown"};
        if (sourceType == WebWindowParams.SOURCE_NORMAL) {
            strs[0] = "normal";
            strs[1] = "normal";
        }
        else if (sourceType == WebWindowParams.SOURCE_PUSH) {
            strs[0] = "push";
            strs[1] = "push";
        }
        else if (sourceType == WebWindowParams.SOURCE_BOOKMARK) {
            strs[0] = "bookmark";
            strs[1] = "bookmark";
        }
        else if (sourceType == WebWindowParams.SOURCE_HISTORY) {
            // History is the only source above the search group whose two names differ.
            strs[0] = "history";
            strs[1] = "web";
        }
        else if (sourceType == WebWindowParams.SOURCE_DOODLE) {
            strs[0] = "doodle";
            strs[1] = "doodle";
        }
        else if (sourceType == WebWindowParams.SOURCE_AIRSHIP) {
            strs[0] = "airship";
            strs[1] = "airship";
        }
        else if (sourceType == WebWindowParams.SOURCE_CRASH_RECOVERY) {
            strs[0] = "crashrec";
            strs[1] = "crashrec";
        }
        else if (sourceType == WebWindowParams.SOURCE_RECENT) {
            strs[0] = "recent";
            strs[1] = "recent";
        }
        else if (sourceType == WebWindowParams.SOURCE_NAVI) {
            strs[0] = "navigation";
            strs[1] = "navigation";
        }

        //-----------search----------//
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_DEFAULT) {
            // In the search group the first name is always "search" and the second names the
            // search entry.
            strs[0] = "search";
            strs[1] = "default";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_RECOMMEND) {
            strs[0] = "search";
            strs[1] = "recommend";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH) {
            strs[0] = "search";
            strs[1] = "webview";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_VOICE) {
            strs[0] = "search";
            strs[1] = "voice";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_EVO_VOICE) {
            strs[0] = "search";
            strs[1] = "evo_voice";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_FREE_COPY) {
            strs[0] = "search";
            strs[1] = "free_copy";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_VERTICAL) {
            strs[0] = "search";
            strs[1] = "vertical";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_INSIDE_IMAGE) {
            strs[0] = "search";
            strs[1] = "inside_image";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_OUTSIDE_IMAGE) {
            strs[0] = "search";
            strs[1] = "outside_image";
        }
        else if (sourceType == WebWindowParams.SOURCE_SEARCH_SUGGESTION) {
            strs[0] = "search";
            strs[1] = "suggestion";
        }
        else if (sourceType == WebWindowParams.SOURCE_URL_HISTORY) {
            // SOURCE_URL_HISTORY reports as "search"/"history", unlike SOURCE_HISTORY, which
            // reports as "history"/"web".
            strs[0] = "search";
            strs[1] = "history";
        }
        else if (sourceType == WebWindowParams.SOURCE_QRCODE) {
            strs[0] = "search";
            strs[1] = "qrcode";
        }

        //----------url---------//
        else if (sourceType == WebWindowParams.SOURCE_URL) {
            // In the url group the second name tells how the URL was entered.
            strs[0] = "url";
            strs[1] = "input";
        }
        else if (sourceType == WebWindowParams.SOURCE_URL_PASTE) {
            strs[0] = "url";
            strs[1] = "paste";
        }
        else if (sourceType == WebWindowParams.SOURCE_URL_COPY) {
            strs[0] = "url";
            strs[1] = "copy";
        }

        //-------cloud-------//
        else if (sourceType == WebWindowParams.SOURCE_CLOUD_DEFAULT) {
            strs[0] = "cloud";
            strs[1] = "default";
        }

        //---novel--//
        else if (sourceType == WebWindowParams.SOURCE_BOOKSHELF) {
            strs[0] = "novel";
            strs[1] = "shelf";
        }else if (sourceType == WebWindowParams.SOURCE_NOVEL_COMMUNITY) {
            // SOURCE_NOVEL_COMMUNITY stays in the "novel" group.
            strs[0] = "novel";
            strs[1] = "community";
        }

        //---third---//
        else if (sourceType == WebWindowParams.SOURCE_THIRD_VIEW) {
            strs[0] = "third";
            strs[1] = "view";
        }
        else if (sourceType == WebWindowParams.SOURCE_THIRD_SEARCH) {
            strs[0] = "third";
            strs[1] = "search";
        }

        //---tts---//
        else if (sourceType == WebWindowParams.SOURCE_NOVEL_BACK_TO_ORIGIN) {
            // The NOVEL_BACK_TO_ORIGIN, NOVEL_AUDIO_START and NOVEL_PLAYLIST sources report under
            // "tts", not "novel".
            strs[0] = "tts";
            strs[1] = "default";
        }
        else if (sourceType == WebWindowParams.SOURCE_NOVEL_AUDIO_START) {
            strs[0] = "tts";
            strs[1] = "auto_play";
        }
        else if (sourceType == WebWindowParams.SOURCE_NOVEL_PLAYLIST) {
            strs[0] = "tts";
            strs[1] = "category";
        }
        // A new array on each call, so callers may change it without affecting later results.
        return strs;
    }
}
