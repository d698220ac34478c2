/*
 * Fastjson type token so the code table parses into a String-to-String HashMap.
 */
package app.utoken2;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

class StringMapTypeRef extends TypeReference<HashMap<String, String>> {
    StringMapTypeRef(RegularRulesManager manager) {
    }
}
