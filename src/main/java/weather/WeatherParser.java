/*
 * Turns the weather API's JSON body into a WeatherData, returning null for empty text, invalid
 * JSON or a missing or non-object "data". From "data" it reads temp, weatherId, day and city, and
 * removes "市" from the city name. The date is taken from the device clock and formatted as MM月dd日,
 * not read from the response.
 */
package weather;

import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.personalise.weather.WeatherData;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import textutil.StringUtil;

public class WeatherParser {
    public static WeatherData parse(String dataStr) {

        if (StringUtil.isEmpty(dataStr)) {
            return null;
        }

        // Stays null if parsing fails, and the check below then returns null.
        JSONObject json = null;
        try {
            //最外层json
            json = new JSONObject(dataStr);
        } catch (JSONException e) {}

        if (json == null) return null;
        try {
            //data json
            JSONObject data = json.getJSONObject("data");
            WeatherData weatherData = new WeatherData();
            //温度
            weatherData.mTemperature = data.optInt("temp") + "";
            //天气
            String weather = null;
            if (!StringUtil.isEmpty("weatherId")) {
                if (data.has("weatherId")) {
                    try {
                        // weather stays null when weatherId is absent or getString throws.
                        weather = data.getString("weatherId");
                    } catch (JSONException e) {
                    }
                }
            }
            weatherData.mWeather = weather;
            //日期
            long now = System.currentTimeMillis();
            weatherData.mDate = DateFormatUtil.getFormatter("MM月dd日").format(new Date(now));
            //day 信息

            int day = data.optInt("day", 1);
            // Defaults to 1 when "day" is missing or not numeric.
            weatherData.mDay = day;

            //城市信息
           String city = data.optString("city");
           // optString gives "" for a missing city; replace removes every "市", so "杭州市" becomes
           // "杭州".
           if (StringUtil.isNotEmpty(city) && city.contains("市")) {
                city = city.replace("市", "");
            }
            weatherData.mCity = city;
            return weatherData;
        } catch (JSONException e) {

        }
        // Reached when "data" is missing or not an object, since getJSONObject then throws.
        return null;
    }
}
