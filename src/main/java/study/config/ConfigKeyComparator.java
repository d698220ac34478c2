/*
 * Orders Config.Option2 values by their ids' natural compareTo order; a null option or id throws
 * NullPointerException.
 */
package study.config;

import com.alrivik.feature.study.main.config.Config;

import java.util.Comparator;

public final class ConfigKeyComparator implements Comparator<Config.Option2<?>> {

    @Override
    public final int compare(Config.Option2<?> o1, Config.Option2<?> o2) {
        return o1.getId().compareTo(o2.getId());
    }

}
