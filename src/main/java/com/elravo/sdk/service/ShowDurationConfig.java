/*
 * Picks a suggested show duration for a slot from the slot's banner_ad_show_time_config, a JSON
 * array of bid/show_time entries. Entries are sorted by ascending bid, and the show_time of the
 * first entry whose bid is strictly above this price wins. With entries bid 5 → 10 and bid 2 → 6
 * and a price of 3, the result is 10. A price of 5 or more gives -1, as does a missing or
 * unparsable config.
 */
package com.elravo.sdk.service;

import com.elravo.baseutil.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDurationConfig {

    private final String mSlotKey;
    private final double price;

    /**
     * -1 means there is no suggestion.
     */
    private int showDuration = -1;

    private static final String TAG = "sdk-suggest-show";

    public ShowDurationConfig(double price, String mSlotKey) {
        this.price = price;
        this.mSlotKey = mSlotKey;
        updateService();
    }

    public int getSuggestAdShowDuration() {
        return showDuration;
    }

    /**
     * Can be called again to recompute from the current config; each run first resets the duration
     * to -1.
     */
    public void updateService() {

        showDuration = -1;

        String config = AdServiceManager.getAdContext().getConfig().getSlotString(mSlotKey, "banner_ad_show_time_config", "");

        if (StringUtils2.isNotEmpty(config)) {
            try {
                JSONArray jsonArray = new JSONArray(config);
                List<JSONObject> list = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    list.add(jsonArray.optJSONObject(index));
                }

                Collections.sort(list,
                        new Comparator<JSONObject>() {
                            public int compareBid(JSONObject first, JSONObject second) {

                                return first.optDouble("bid") < second.optDouble("bid") ? -1 : 1;
                            }

                            @Override
                            public int compare(JSONObject o1, JSONObject o2) {
                                return compareBid(o1, o2);
                            }
                        });

                for (JSONObject baseBid : list) {

                    double bidPrice = baseBid.optDouble("bid");
                    // A missing show_time reads as 0.
                    int showDuration = baseBid.optInt("show_time");
                    // The comparison is strict, so an entry with a bid equal to the price does not
                    // match.
                    if (bidPrice > price) {

                        this.showDuration = showDuration;
                        break;
                    }
                }

            } catch (JSONException e) {

            }
        }
    }
}
