/*
 * Remembers the last page index for each data key, so a pager that is given the same data again
 * can jump back to it. The map is static and shared by every helper. Only the first
 * restorePosition call on a helper applies a saved index, and recordPosition stores nothing until
 * restorePosition has set a key.
 */
package com.alrivik.base.ubox.component.viewpager;

import com.alrivik.ui.widget.ultraviewpager.UltraViewPager;

import codec.UrlCodec;
import app.reflect.ReflectUtil2;

import java.util.HashMap;

public class PagerPositionHelper {
    private int position;
    private String key;
    private static HashMap<String, Integer> positions = new HashMap<>();
    private UltraViewPager viewPager;

    public PagerPositionHelper(UltraViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void restorePosition(String key) {
        if (this.key == null) {
            // The lookup uses the encoded form of the key, which is the same form recordPosition
            // stores under.
            Integer legacyPosition = positions.get(UrlCodec.encode(key));

            if (legacyPosition != null) {
                viewPager.setCurrentItem(legacyPosition, false);
                viewPager.setOnPageChangeListener(null);

                ReflectUtil2.setFieldQuietly(viewPager.getViewPager().getAdapter(),
                        "hasCentered", Boolean.TRUE);
            }
        }

        this.key = UrlCodec.encode(key);
    }

    public void recordPosition(int position, float positionOffset, int positionOffsetPixels) {
        if (this.position != position) {
            this.position = position;
            if (this.key != null) {
                positions.put(key, position);
            }
        }
    }
}
