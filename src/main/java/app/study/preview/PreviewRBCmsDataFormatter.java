/*
 * Formats preview right-bottom CMS data as "[id:<dataId>;show:<local
 * has_show_times>/<show_times>]", or as "[null]" when the data is null.
 */
package app.study.preview;

import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;

import java.util.Locale;

/**
 * PreviewRBCmsData 的格式化输出
 */
public final class PreviewRBCmsDataFormatter {

    public static String format(PreviewRBCmsData data) {
        if (data == null) return "[null]";
        return String.format(Locale.CHINA, "[id:%s;show:%d/%d]",
                data.getDataId(),
                data.local().has_show_times,
                data.show_times);
    }
}
