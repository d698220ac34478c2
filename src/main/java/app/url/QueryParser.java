/*
 * Parses everything after the first "?" of a URL into a key-value map. It makes two passes. The
 * first pulls out parameters written as key=encode[[value]], keeps the inner text raw so it may
 * contain "&" or "=", and deletes them from the query. The second splits what remains on "&". For
 * example, "p?x=1&y=encode[[a&b]]&z=2=3" yields y→"a&b", x→"1" and z→"2=3". It returns null when
 * there is no "?" or when any exception occurs, such as a null url.
 */
package app.url;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryParser {
    public static HashMap<String, String> parseQuery(String url) {
        try {
            int index = url.indexOf("?");
            if (index < 0) {
                return null;
            }

            HashMap<String, String> queryMap = new HashMap<String, String>();
            // The query keeps its leading "?" so that the first parameter can also match the
            // (\?|&) prefix in the pattern.
            String query = url.substring(index);

            // The lazy .*? ends each encoded value at the first "]]". Keys must be word characters
            // only.
            Matcher matcher = Pattern.compile("((\\?|&)\\w+?=encode\\[\\[.*?\\]\\])").matcher(query);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                // For "&y=encode[[a&b]]" this gives "&y=a&b"; the key runs from index 1 up to the
                // first "=", giving "y", and the value is "a&b".
                String res = matcher.group(1).replace("encode[[", "").replace("]]", "");
                int index1 = res.indexOf("=");
                queryMap.put(res.substring(1, index1), res.substring(index1 + 1));
                matcher.appendReplacement(stringBuffer, "");
            }
            matcher.appendTail(stringBuffer);
            query = stringBuffer.toString();
            // Removing an encoded first parameter can leave the query starting with "&", and
            // otherwise it still starts with "?". Either leading separator is stripped so the
            // first split piece is a real pair.
            if (query.indexOf("?") == 0 || query.indexOf("&") == 0) {
                query = query.substring(1);
            }

            String[] queryArray = query.split("&");
            String[] someKeyValue = null;
            for (int temp = 0; temp < queryArray.length; temp++) {
                // The split is used only for the key and the length test. Pieces with no "=" or an
                // empty value, such as "flag" or "k=", give one element and are skipped.
                someKeyValue = queryArray[temp].split("=");
                if (someKeyValue.length > 1) {
                    String tmp = queryArray[temp];
                    int idx = tmp.indexOf("=");
                    // The value is taken after the first "=", so "z=2=3" keeps "2=3". Values are
                    // not URL-decoded.
                    String temp2 = tmp.substring(idx + 1);

                    // put overwrites earlier entries, so a later plain parameter replaces an
                    // encoded one with the same key.
                    queryMap.put(someKeyValue[0], temp2);
                }
            }
            return queryMap;
        } catch (Exception e) {
            return null;
        }
    }
}
