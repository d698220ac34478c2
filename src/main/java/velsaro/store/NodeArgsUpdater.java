/*
 * Turns a node's business arguments into a key/value map, decoding percent-encoded values and
 * turning brace-wrapped values into JSON objects, then writes it to the node's bizArgsObjectMap,
 * bizArgsMap and bizArgsJson. genBizArgKVS is the entry point. It checks the switches and
 * blacklist, wraps one chosen source (UT plugin string, native map or string array) in a
 * ParseContext, and runs normalize. Then, for scenes whose rules in the shared static config set
 * enableParse, it rebuilds the args from the array with buildDecodedFieldMap, maps them to
 * sqlFieldsMap with buildFieldMap and appends a ParseReport to extraInfo. mergeBizArgMap adds more
 * pairs and reparses them the same way.
 */
package velsaro.store;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;

import debug.DebugSwitch;
import args.BehaviorArgsFormatter;
import logging.VelsaRoErrorLogger;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeArgsUpdater {
    /**
     * Caps recursive percent-decoding: decodeValue recurses only while the context's
     * pre-incremented counter stays below this, so the first value gets at most five passes. The
     * counter lives on the context, so once it is spent, later values in that context are decoded
     * only once.
     */
    private static int maxDecodeDepth = 5;
    /**
     * Per-scene rules keyed by scene id, read by genBizArgKVS and ParseReport; stays an empty
     * object unless the constructor finds a parseable switch value.
     */
    private static JSONObject config = new JSONObject();
    private static volatile NodeArgsUpdater instance;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes the
     * finished object visible to other threads, and the config load in the constructor runs only
     * on the first call.
     */
    public static NodeArgsUpdater getInstance() {
        if (instance == null) {
            synchronized (NodeArgsUpdater.class) {
                if (instance == null) {
                    instance = new NodeArgsUpdater();
                }
            }
        }

        return instance;
    }

    /**
     * Loads the bizArgsRulesConfig switch once; an empty string or a parse that returns null keeps
     * the empty default, so later scene lookups find no rules.
     */
    private NodeArgsUpdater() {
        String configString = BehaviXSwitch.getString("bizArgsRulesConfig", "");
        if (!TextUtils.isEmpty(configString)) {
            JSONObject configObj = JSON.parseObject(configString);
            if (configObj != null) {
                config = configObj;
            }
        }
    }

    /**
     * State for one parse: which source was chosen, a copy or view of it, the result map being
     * built, error status, the shared decode counter, and the brace, equals and buffer state the
     * UT-string splitter carries from one character to the next.
     */
    private class ParseContext {
        /**
         * False when no usable source was chosen; normalize then does nothing and the result map
         * stays empty.
         */
        public Boolean valid = true;
        public Boolean fromUTListener = false;
        public Boolean fromNativeMap = false;
        public Boolean fromNativeArray = false;
        public String sceneId = "";
        public String utString = "";
        public Map<String, String> nativeMap = new HashMap<>();
        public Map<String, Object> resultMap = new HashMap<>();
        public List<String> nativeArray = null;
        /**
         * Items to turn into pairs: the splitter appends to it for a UT string, while for an array
         * it is a fixed-size view of the caller's array.
         */
        public List<String> parsedList = new ArrayList<>();
        public Boolean failed = false;
        public String errorMessage = "";
        public int decodeCount = 0;
        /**
         * Splitter state for the UT string: whether '=' was seen, how many braces opened and
         * closed in the current item, and that item's text; all are reset after each split.
         */
        public Boolean inEquals = false;
        public int braceOpen = 0;
        public int braceClose = 0;
        public StringBuffer buffer = new StringBuffer();

        /**
         * Picks one source in this priority: a UT string carrying the bizArgsFrom=UTPlugin marker,
         * then the map, then the array. A UT string without the marker is ignored, so with no map
         * or array the context becomes invalid.
         */
        public ParseContext(String sceneId, Map<String, String> argsMap, String[] argsArray, String utArgs) {
            if (argsMap == null && argsArray == null && utArgs == null) {
                valid = false;
                return;
            }

            this.sceneId = sceneId;
            if (utArgs != null && utArgs.contains("bizArgsFrom=UTPlugin")) {
                this.fromUTListener = true;
                // The splitter only emits an item when it meets a comma, so this trailing comma is
                // what lets the last pair be emitted.
                this.utString = String.format("%s%s", utArgs, ",");
            } else if (argsMap != null) {
                this.fromNativeMap = true;
                // Copying means puts into resultMap or later edits never reach the caller's map.
                this.nativeMap = new HashMap<>(argsMap);
            } else if (argsArray != null) {
                // from another argArray structure
                this.parsedList = Arrays.asList(argsArray);
                // Both lists are fixed-size views backed by the caller's array; normalize reads
                // parsedList, while error reports read nativeArray.
                this.nativeArray = Arrays.asList(argsArray);
                this.fromNativeArray = true;
            } else {
                valid = false;
            }
        }

        /**
         * Marks the context failed, builds a message from the literal prefix plus the position,
         * and logs the raw input of whichever source was chosen. shouldThrow only selects logging
         * the exception instead of a plain message; neither branch rethrows, so callers must
         * return themselves.
         */
        public void reportError(String postion, Exception ee, boolean shouldThrow) {
            this.failed = true;
            this.errorMessage = String.format("%s%s", "parse error within: %@", postion);

            String th = "";
            if (this.fromUTListener) {
                th = this.utString;
            } else if (this.fromNativeMap) {
                th = this.nativeMap.toString();
            } else if (this.fromNativeArray) {
                th = BehaviorArgsFormatter.joinArgs(this.nativeArray.toArray(new String[0]));
            }

            HashMap<String, String> errorData = new HashMap<>();
            errorData.put("sceneId", this.sceneId);
            errorData.put("fromUTListener", this.fromUTListener.toString());
            errorData.put("fromNativeMap", this.fromNativeMap.toString());
            errorData.put("fromNativeArray", this.fromNativeArray.toString());
            errorData.put("toBeParsedData", th);
            if (!shouldThrow) {
                VelsaRoErrorLogger.logError(null, "bizArgs_Manager", errorData, "bizArgs_standard_genericParse", this.errorMessage);
            } else {
                VelsaRoErrorLogger.logException(null, "bizArgs_Manager", errorData, ee);
            }
        }

        /**
         * Fills resultMap from nativeMap. Empty or null keys are skipped, null values become "",
         * values containing % are decoded first, and values containing both braces are parsed as
         * JSON. A value like {"a":1} becomes a JSONObject; an empty object or null parse leaves
         * the key out, and a failed parse keeps the text.
         */
        public void parseValues() {
            if (this.nativeMap == null) {
                return;
            }
            if (this.resultMap == null) {
                this.resultMap = new HashMap<>();
            }
            Iterator keysIter = this.nativeMap.keySet().iterator();
            while (keysIter.hasNext()) {
                String key = (String) keysIter.next();
                if (key == null || key.length() < 1) {
                    continue;
                }
                Object objVal = this.nativeMap.get(key);
                if (objVal == null) {
                    this.resultMap.put(key, "");
                    continue;
                }
                String value = (String) objVal;
                // Decoding uses this context's counter, so the depth limit is shared by all values
                // rather than reset for each one.
                if (value.contains("%")) {
                    value = NodeArgsUpdater.decodeValue(value, this);
                }

                if (value.contains("{") && value.contains("}")) {
                    try {
                        JSONObject parsedJson = JSON.parseObject(value);
                        if (parsedJson != null && parsedJson.size() > 0) {
                            this.resultMap.put(key, parsedJson);
                        }
                    } catch (Exception ee) {
                        if (value.length() > 0) {
                            this.resultMap.put(key, value);
                        } else {
                            reportError("genKVFormatByParseObj", ee, false);
                            return;
                        }
                    }
                } else {
                    this.resultMap.put(key, value);
                }
            }
        }
    }

    /**
     * Summarises one enableParse run for extraInfo; the field-building steps raise errorCount for
     * each exception they catch.
     */
    private class ParseReport {
        private String sceneKey;
        public Boolean standardFlag = true;
        public int errorCount = 0;

        public ParseReport(String sceneKey) {
            this.sceneKey = sceneKey;
        }

        @Override
        public String toString() {
            // Any counted error sets parseError to "true"; errorCount 2, for example, yields
            // parseError "true" next to standardBizArgs.
            Boolean parseError = errorCount > 0;
            HashMap<String, String> parseReportMap = new HashMap<>();
            parseReportMap.put("standardBizArgs", this.standardFlag.toString());
            parseReportMap.put("parseError", parseError.toString());

            // In debug builds the scene's own rules are copied in as well; sceneKey must exist in
            // config, which genBizArgKVS checks before it creates the report.
            if (DebugSwitch.isEnabled()) {
                JSONObject sceneConfig = config.getJSONObject(sceneKey);
                String fieldsMap = sceneConfig.getString("fieldsMap");
                String fieldsParseExpress = sceneConfig.getString("fieldsParseExpress");
                String enableParse = sceneConfig.getString("enableParse");

                parseReportMap.put("fieldsMap", TextUtils.isEmpty(fieldsMap) ? "" : fieldsMap);
                parseReportMap.put("fieldsParseExpress", TextUtils.isEmpty(fieldsParseExpress) ? "" : fieldsParseExpress);
                parseReportMap.put("enableParse", TextUtils.isEmpty(enableParse) ? "" : enableParse);
            }

            JSONObject reportJsonObj = new JSONObject();
            reportJsonObj.putAll(parseReportMap);
            return reportJsonObj.toString();
        }
    }

    /**
     * Percent-decodes repeatedly until no % remains, the text stops changing, or the counter
     * reaches maxDecodeDepth. For example, a%2520b decodes to a%20b, which still has % and
     * differs, so the counter goes to 1 and a second pass gives "a b", which is returned.
     */
    private static String decodeValue(String fromValue, ParseContext context) {
        if (fromValue == null || fromValue.length() < 1) {
            // from empty
            return fromValue;
        }

        String decodeRes = Uri.decode(fromValue);
        // An empty result from non-empty input is treated as a failed decode, and the input is
        // returned unchanged.
        if (decodeRes == null || (decodeRes.length() < 1 && fromValue.length() > 0)) {
            // decode error
            return fromValue;
        }

        Boolean needContinue = decodeRes.contains("%");
        // Stops when a pass changed nothing but % remains, since every further pass would give the
        // same text.
        if (needContinue && TextUtils.equals(decodeRes, fromValue)) {
            // stable result
            return decodeRes;
        }

        // Because of the pre-increment, recursion happens only for counter values 1 to 4.
        if (++context.decodeCount < maxDecodeDepth && needContinue) {
            // need continue for decode
            decodeRes = decodeValue(decodeRes, context);
        }
        return decodeRes;
    }

    // 重新生成fieldsMap，使其中有解码后的值对
    private HashMap<String, Object> buildFieldMap(Map<String, String> decodeResArgs, JSONObject config, ParseReport parseReport) {
        // Returns an empty map for null input but null when the scene has no fieldsMap, and the
        // caller stores that null in sqlFieldsMap.
        if (decodeResArgs == null || config == null) {
            return new HashMap<>();
        }

        HashMap<String, Object> res = new HashMap<>();
        JSONObject fieldsMap = config.getJSONObject("fieldsMap");
        if (fieldsMap == null) {
            return null;
        }

        // A string entry renames a key: {"item":"item_id"} with item=5 gives item_id=5. A
        // JSONObject entry reads subfields from the JSON text stored under the key:
        // {"ext":{"a":"col_a"}} with ext={"a":1} gives col_a=1. Keys missing from the args are
        // skipped.
        for (String key : fieldsMap.keySet()) {
            Object value = fieldsMap.get(key);
            try {
                if (value != null && value instanceof String) {
                    String dbKey = value.toString();
                    if (decodeResArgs.containsKey(key)) {
                        res.put(dbKey, decodeResArgs.get(key).toString());
                    }
                } else if (value != null && value instanceof JSONObject) {
                    Iterator<String> iter = ((JSONObject) value).keySet().iterator();
                    while (iter.hasNext()) {
                        String dbKey = iter.next();
                        Object field = decodeResArgs.get(key);
                        if (field != null) {
                            String v = (String) field;
                            res.put(((JSONObject) value).getString(dbKey), JSON.parseObject(v).getString(dbKey));
                        }
                    }
                }
            } catch (Exception e) {
                parseReport.errorCount++;
                VelsaRoErrorLogger.logException("field_map_failed", null, null, e);
            }
        }

        return res;
    }

    /**
     * Builds the enableParse view of the args from the string array only: it decodes chosen
     * values, splits key=value pairs, then overrides values with regex matches from
     * fieldsParseExpress. A null or empty array returns an empty map.
     */
    private Map<String, String> buildDecodedFieldMap(String[] bizArgs, JSONObject config, ParseReport parseReport) {
        if (bizArgs == null || bizArgs.length < 1 || config == null) {
            return new HashMap<>();
        }

        // Entries whose key is flagged true in fieldsDecodingMap get their value decoded once,
        // written into bizArgs itself, which is the array the caller passed in.
        JSONObject decodingMap = config.getJSONObject("fieldsDecodingMap");
        for (int i = 0; i < bizArgs.length; ++i) {
            String bizArgItem = bizArgs[i];
            if (bizArgItem == null) {
                continue;
            }

            // A split limit of 2 keeps any further '=' inside the value, so q=a=b gives key q and
            // value a=b.
            String[] keyValArr = bizArgItem.split("=", 2);
            try {
                if (keyValArr.length == 2) {
                    String decodeKey = keyValArr[0];
                    String decodeVal = keyValArr[1];
                    if (decodingMap != null && decodingMap.containsKey(decodeKey)) {
                        Boolean needDecode = decodingMap.getBoolean(decodeKey);
                        if (needDecode) {
                            bizArgs[i] = String.format("%s=%s", decodeKey, Uri.decode(decodeVal));
                        }
                    }
                }
            } catch (Exception e) {
                parseReport.errorCount++;
                VelsaRoErrorLogger.logException("fields_decoding_failed", null, null, e);
            }
        }

        // The regexes below search this joined string, not the individual items.
        String bizString = BehaviorArgsFormatter.joinArgs(bizArgs);
        Map<String, String> argsMap;
        if (bizArgs.length == 0) {
            argsMap = null;
        } else {
            argsMap = new HashMap<>();
            for (String argItem : bizArgs) {
                // Items that are empty or have no '=' are dropped, as are empty keys; the value
                // after the first '=' has each single quote doubled, so it's becomes it''s.
                if (StringUtils2.isEmpty(argItem) || argItem.indexOf("=") < 0) {
                    continue;
                }
                // split "key=value", escaping single quotes in the value
                String argKey = argItem.substring(0, argItem.indexOf("="));
                if (!TextUtils.isEmpty(argKey)) {
                    argsMap.put(argKey,
                            (argItem.indexOf("=") < argItem.length() ? argItem.substring(argItem.indexOf("=") + 1) : "")
                            .replace("'", "''"));
                }
            }
        }
        HashMap<String, String> regExMap = new HashMap<>();
        JSONObject parseExpress = config.getJSONObject("fieldsParseExpress");
        if (parseExpress == null) {
            parseExpress = new JSONObject();
        }
        // Each string-valued expression runs once over the whole joined string, and its first
        // non-empty match, or "" when nothing matches, is kept under that key. Non-string
        // expressions are skipped, and a bad pattern is counted and logged.
        for (String key : parseExpress.keySet()) {
            Object value = parseExpress.get(key);
            String regexString = null;
            if (value instanceof String) {
                regexString = value.toString();
            }
            if (regexString == null) {
                continue;
            }
            try {
                Pattern p = Pattern.compile(regexString);
                Matcher m = p.matcher(bizString);
                regExMap.put(key, m.find() && m.group().length() > 0 ? m.group() : "");
            } catch (Exception e) {
                parseReport.errorCount++;
                VelsaRoErrorLogger.logException("regex_match_failed", null, null, e);
            }
        }

        // Only keys already in argsMap take their regex result; a regex key with no matching pair
        // adds nothing. Putting to existing keys while iterating keySet adds or removes no key.
        for (String eachKey : argsMap.keySet()) {
            String decodedVal = argsMap.get(eachKey);
            if (regExMap.containsKey(eachKey) && decodedVal != null) {
                argsMap.put(eachKey, regExMap.get(eachKey).replace("'", "''"));
            }
        }

        return argsMap;
    }

    /**
     * Fills context.resultMap from the chosen source. A UT string is first split into key=value
     * items at top-level commas, and each item then becomes a string or JSON value. A native map
     * goes through parseValues, and array items are split at their first '=' with no
     * percent-decoding.
     */
    private void normalize(ParseContext context) {
        if (context == null || !context.valid) {
            return;
        }

        // from ut plugin
        // plugin string -> obj map
        if (!context.fromNativeArray && !context.fromNativeMap) {
            // The string is split only when '{' and '}' occur equally often overall; otherwise
            // parsedList stays empty and nothing reaches the result map.
            if (!context.failed) {
                String bizArgs = context.utString;
                int openBraceCount = 0;
                int closeBraceCount = 0;
                if (bizArgs != null && bizArgs.length() >= 1) {
                    openBraceCount = (bizArgs.length() - bizArgs.replace("{", "").length()) / ("{").length();
                    closeBraceCount = (bizArgs.length() - bizArgs.replace("}", "").length()) / ("}").length();
                }

                Boolean isMatch = bizArgs != null && bizArgs.length() >= 1 && openBraceCount == closeBraceCount;
                if (isMatch) {
                    int charsCount = context.utString.length();
                    for (int i = 0; i < charsCount; ++i) {
                        char ch = context.utString.charAt(i);
                        Boolean addToBuffer = false;
                        Boolean splitCondition = false;
                        switch (ch) {
                            case '}':
                                context.braceClose++;
                                addToBuffer = true;
                                break;
                            case '{':
                                context.braceOpen++;
                                addToBuffer = true;
                                break;
                            case '=':
                                context.inEquals = true;
                                addToBuffer = true;
                                break;
                            case ',':
                                // A comma inside an item whose braces are still unbalanced is kept
                                // as text; any other comma ends the item and is dropped. For
                                // a={"x":1,"y":2},b=3, the comma after 1 is kept (one open, none
                                // closed), and the comma after } splits.
                                if ((context.inEquals || (context.braceOpen != 0 || context.braceClose != 0)) && (context.braceOpen != context.braceClose)) {
                                    addToBuffer = true;
                                } else {
                                    splitCondition = true;
                                }
                                break;
                            default:
                                addToBuffer = true;
                                break;
                        }
                        if (addToBuffer) {
                            context.buffer.append(ch);
                        }
                        if (splitCondition) {
                            // Emitting an item resets the per-item state, so brace counts never
                            // carry into the next pair.
                            context.parsedList.add(context.buffer.toString());
                            context.inEquals = false;
                            context.braceOpen = 0;
                            context.braceClose = 0;
                            context.buffer = new StringBuffer();
                        }
                    }
                }
            }

            // A failed context stops here, and resultMap keeps whatever was stored before the
            // error.
            if (context.failed || context.parsedList == null) {
                return;
            }
            if (!context.fromNativeMap) {
                Iterator keysIter = context.parsedList.iterator();
                while (keysIter.hasNext()) {
                    String kvItem = (String) keysIter.next();
                    if (kvItem.length() < 1) {
                        continue;
                    }
                    // Counts are taken on the raw item before decoding, so braces that appear only
                    // after percent-decoding leave the value a plain string.
                    int equalCount = (kvItem.length() - kvItem.replace("=", "").length()) / ("=").length();
                    int openBraceCount = (kvItem.length() - kvItem.replace("{", "").length()) / ("{").length();
                    int closeBraceCount = (kvItem.length() - kvItem.replace("}", "").length()) / ("}").length();
                    Boolean needDecode = kvItem.contains("%");

                    String key;
                    String value;
                    // An item with no '=' is stored as its own key and value, so flag gives
                    // flag=flag.
                    if (equalCount == 0) {
                        key = kvItem;
                        value = kvItem;
                    } else {
                        String[] kvObj = kvItem.split("=", 2);
                        Boolean isLegal = (kvObj != null && kvObj.length == 2 && kvObj[0] != null && kvObj[1] != null);
                        if (!isLegal) {
                            context.reportError("genKVFormatByParseObj", null, false);
                            return;
                        }
                        key = kvObj[0];
                        value = kvObj[1];
                    }

                    // An item such as a bare =, with both sides empty, is skipped rather than
                    // reported.
                    if (value.length() < 1 && key.length() < 1) {
                        continue;
                    }

                    if (context.failed) {
                        return;
                    }

                    if (needDecode) {
                        value = NodeArgsUpdater.decodeValue(value, context);
                    }

                    // Stored as text unless the item has an '=', at least one '{' and as many '}'
                    // as '{'. An empty value is stored as "", but an empty key with a value, as in
                    // =5, reports an error and ends the whole parse.
                    if (equalCount <= 0 || openBraceCount != closeBraceCount || openBraceCount <= 0) {
                        if (value.length() > 0 && key.length() > 0) {
                            context.resultMap.put(key, value);
                        } else if (value.length() == 0 && key.length() > 0) {
                            context.resultMap.put(key, "");
                        } else {
                            context.reportError("genKVFormatByParseObj", null, false);
                            return;
                        }
                    } else {
                        // A JSON parse that yields nothing stores an empty JSONObject, and a parse
                        // failure keeps the text.
                        try {
                            JSONObject parsedJson = JSON.parseObject(value);
                            if (parsedJson != null && parsedJson.size() > 0) {
                                context.resultMap.put(key, parsedJson);
                            } else {
                                context.resultMap.put(key, new JSONObject());
                            }
                        } catch (Exception ee) {
                            if (value != null && value.length() > 0) {
                                context.resultMap.put(key, value);
                            } else {
                                context.reportError("genKVFormatByParseObj", ee, false);
                                return;
                            }
                        }
                    }
                }
            } else {
                context.parseValues();
            }
        } else if (context.nativeArray != null || context.nativeMap != null) {
            // native map / array -> result map
            if (context.resultMap == null) {
                context.resultMap = new HashMap<>();
            }
            // Native map input needs only parseValues.
            if (context.fromNativeMap) {
                context.parseValues();
                return;
            }
            // Array items are never percent-decoded on this path.
            Iterator objIter = context.parsedList.iterator();
            while (objIter.hasNext()) {
                String kvItem = (String) objIter.next();
                if (kvItem == null || kvItem.length() < 1) {
                    continue;
                }
                int equalCount = (kvItem.length() - kvItem.replace("=", "").length()) / ("=").length();
                int openBraceCount = (kvItem.length() - kvItem.replace("{", "").length()) / ("{").length();
                int closeBraceCount = (kvItem.length() - kvItem.replace("}", "").length()) / ("}").length();
                // As on the UT path, an item without '=' maps to itself.
                if (!kvItem.contains("=") || equalCount <= 0) {
                    context.resultMap.put(kvItem, kvItem);
                } else {
                    int splitIndex = kvItem.indexOf("=");
                    String key = kvItem.substring(0, splitIndex);
                    String value = kvItem.substring(splitIndex + 1);
                    Boolean isLegal = value.length() > 0;
                    // JSON parsing is tried only when the value is non-empty, has both '{' and
                    // '}', and the whole item has balanced braces; anything else, or a parse that
                    // yields nothing or fails, is stored as text.
                    if (isLegal) {
                        isLegal = value.contains("{");
                        if (isLegal) {
                            isLegal = value.contains("}");
                        }
                    }
                    isLegal = isLegal && openBraceCount == closeBraceCount;
                    isLegal = isLegal && key != null;
                    if (!isLegal) {
                        context.resultMap.put(key, value);
                        continue;
                    }
                    try {
                        JSONObject parsedJson = JSON.parseObject(value);
                        if (parsedJson != null && parsedJson.size() > 0) {
                            context.resultMap.put(key, parsedJson);
                        } else {
                            context.resultMap.put(key, value);
                        }
                    } catch (Exception ee) {
                        context.resultMap.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * Entry point for one event: builds the scene id and normalises the node's args into its three
     * bizArgs fields. When the scene's rules enable it, it also replaces bizArgsMap and
     * bizArgsJson with the rule-driven version and fills sqlFieldsMap. The node is untouched if it
     * is null, every source is null, the generic-parse switch is off, the scene is blacklisted, or
     * normalize throws.
     */
    public void genBizArgKVS(String pageName, String eventType, String controlName, Map<String, String> argMap, String[] argArray, BaseNode baseNode) {
        if (baseNode == null || (argMap == null && argArray == null && baseNode.bizArgs == null)) {
            return;
        }

        boolean isGeneric = BehaviXSwitch.getBoolean("enableBizArgKVSGenericParse", false);
        String blackList = BehaviXSwitch.getString("bizArgKVSGenericParseBlacklist", "");
        if (!isGeneric) {
            return;
        }

        // scenes listed in the generic parse blacklist are skipped
        String sceneId = String.format("%s|%s|%s", pageName, eventType, controlName);
        // leave and pv events have no control, so their scene id is page|event, such as Home|pv,
        // while a click gives Home|click|btn.
        if ((TextUtils.equals("leave", eventType) || TextUtils.equals("pv", eventType))) {
            sceneId = String.format("%s|%s", pageName, eventType);
        }
        // The blacklist is matched with String.contains, so a scene is skipped whenever its id
        // appears anywhere in the blacklist string, including inside a longer entry.
        if (blackList.contains(sceneId)) {
            return;
        }

        // normalize
        ParseContext context = new ParseContext(sceneId, argMap, argArray, baseNode.bizArgs);
        // An exception from normalize is logged with its stack and leaves the node's fields as
        // they were.
        try {
            this.normalize(context);
        } catch (Exception ee) {
            context.reportError("bizArgsNormalize", ee, true);
            return;
        }
        // An invalid context still reaches here and writes an empty map and {} to the node.
        baseNode.bizArgsObjectMap = context.resultMap;
        baseNode.bizArgsMap = BehaviorArgsFormatter.toStringMap(baseNode.bizArgsObjectMap);
        baseNode.bizArgsJson = (new JSONObject(context.resultMap)).toJSONString();

        // parse & update
        JSONObject sceneConfig = config.getJSONObject(sceneId);
        // Scene rules are looked up by the same id, and a scene without rules keeps the normalised
        // fields.
        if (sceneConfig == null || sceneConfig.size() == 0) {
            return;
        }
        Map<String, String> argsMap = new HashMap<>();
        ParseReport parseReport = new ParseReport(sceneId);
        try {
            // Only the string array feeds buildDecodedFieldMap, so for map or UT input the rebuilt
            // bizArgsMap and bizArgsJson are empty, while bizArgsObjectMap keeps the normalised
            // values.
            if (((sceneConfig.containsKey("enableParse")) && sceneConfig.getBoolean("enableParse"))) {
                argsMap = buildDecodedFieldMap(argArray, sceneConfig, parseReport);

                JSONObject argsJO = new JSONObject();
                argsJO.putAll(argsMap);
                baseNode.bizArgsJson = argsJO.toString();
                baseNode.bizArgsMap = argsMap;
                baseNode.sqlFieldsMap = buildFieldMap(argsMap, sceneConfig, parseReport);

                String _v = parseReport.toString();
                baseNode.extraInfo = baseNode.extraInfo.concat(_v);
            }
        } catch (Exception e) {
            // Failures here are only logged, and any fields written before the exception stay set.
            VelsaRoErrorLogger.logException("genBizArgSqlFieldsMap", null, null, e);
        }
    }

    /**
     * Adds dataMap's pairs to the node's bizArgsMap, with incoming values replacing ones under the
     * same key. It then reparses the merged strings through parseValues, so percent-encoded values
     * are decoded and brace-wrapped ones become JSON again, and rewrites all three bizArgs fields.
     * A null node or a null or empty dataMap changes nothing.
     */
    public void mergeBizArgMap(Map<String, String> dataMap, BaseNode baseNode) {
        if (baseNode == null || dataMap == null || dataMap.keySet().size() < 1) {
            return;
        }

        if (baseNode.bizArgsMap == null) {
            baseNode.bizArgsMap = new HashMap<>();
        }
        baseNode.bizArgsMap.putAll(dataMap);
        ParseContext context = new ParseContext("mergeBizArgMap", baseNode.bizArgsMap, null, null);
        context.parseValues();
        baseNode.bizArgsObjectMap = context.resultMap;
        // bizArgsMap is rebuilt from the parsed object map rather than kept as the raw merged
        // strings.
        baseNode.bizArgsMap = BehaviorArgsFormatter.toStringMap(baseNode.bizArgsObjectMap);
        baseNode.bizArgsJson = (new JSONObject(context.resultMap)).toJSONString();
    }
}
