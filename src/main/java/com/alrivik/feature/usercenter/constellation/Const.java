/*
 * Static table of the twelve constellations, built once when the class loads. Each entry is a map
 * with the keys name_en, name_cn, date and icon; ConstellationGridItemView reads name_cn, date and
 * icon, and ConstellationPickDialog hands the list itself to the grid adapter. The order runs from
 * Aries to Pisces and matches ConstellationData.constellationNames, so an index found there is
 * also the grid position of the same constellation.
 */
package com.alrivik.feature.usercenter.constellation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Const {
    /**
     * Public and mutable; reordering or adding entries would shift grid positions away from the
     * constellationNames indices.
     */
    public static final List<Map<String, String>> constellations = new ArrayList<>();

    static {
        // Each entry is an anonymous HashMap subclass that fills itself in its instance
        // initializer.
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Aries");
            put("name_cn", "白羊座");
            // Dates are month.day ranges, written in the same text as the constellation_date
            // values in ConstellationData.
            put("date", "3.21-4.19");
            put("icon", "constellation_aries.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Taurus");
            put("name_cn", "金牛座");
            put("date", "4.20-5.20");
            put("icon", "constellation_taurus.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Gemini");
            put("name_cn", "双子座");
            put("date", "5.21-6.21");
            put("icon", "constellation_gemini.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Cancer");
            put("name_cn", "巨蟹座");
            put("date", "6.22-7.22");
            put("icon", "constellation_cancer.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Leo");
            put("name_cn", "狮子座");
            put("date", "7.23-8.22");
            put("icon", "constellation_leo.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Virgo");
            put("name_cn", "处女座");
            put("date", "8.23-9.22");
            put("icon", "constellation_virgo.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Libra");
            put("name_cn", "天秤座");
            put("date", "9.23-10.23");
            put("icon", "constellation_libra.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Scorpio");
            put("name_cn", "天蝎座");
            put("date", "10.24-11.22");
            put("icon", "constellation_scorpio.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Sagittarius");
            put("name_cn", "射手座");
            put("date", "11.23-12.21");
            put("icon", "constellation_sagittarius.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Capricorn");
            put("name_cn", "摩羯座");
            // The only range that crosses the year end.
            put("date", "12.22-1.19");
            put("icon", "constellation_capricorn.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Aquarius");
            put("name_cn", "水瓶座");
            put("date", "1.20-2.18");
            put("icon", "constellation_aquarius.png");
        }});
        constellations.add(new HashMap<String, String>() {{
            put("name_en", "Pisces");
            put("name_cn", "双鱼座");
            put("date", "2.19-3.20");
            put("icon", "constellation_pisces.png");
        }});
    }
}
