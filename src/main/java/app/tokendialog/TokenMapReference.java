/*
 * Fastjson type token for HashMap<String, String>, used to parse the default code table.
 */
package app.tokendialog;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

class TokenMapReference extends TypeReference<HashMap<String, String>> {
    TokenMapReference(ShareCodeParser parser) { }
}
