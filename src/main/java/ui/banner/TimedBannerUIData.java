/*
 * A banner for a classify config that is not persistent and reports a 2000 ms display duration,
 * with everything else inherited.
 */
package ui.banner;

import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;

public class TimedBannerUIData extends BannerUIData {

    public TimedBannerUIData(PaperClassifyConfigProvider.ClassifyConfig config) {
        super(config);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public long getDurationMs() {
        return 2000;
    }

}
