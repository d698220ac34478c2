/*
 * fastjson type token that keeps the HashMap<String, String> generic type for deserializing.
 */
package app.doodle.weather;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

class StringMapTypeReference extends TypeReference<HashMap<String, String>> {
    StringMapTypeReference(WeatherDoodleManager weatherDoodleManager) {
    }
}
