/*
 * Adds a homework result to the camera result builder; setResultInfo returns this, typed as
 * HomeworkResultParams, so calls can be chained.
 */
package study.homework.stat;

import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.result.CameraResultBuilder;

public class HomeworkResultParams extends CameraResultBuilder<HomeworkResultParams> {

    private HomeworkResultInfo resultInfo;

    public HomeworkResultInfo getResultInfo() {
        return resultInfo;
    }

    public HomeworkResultParams setResultInfo(HomeworkResultInfo resultInfo) {
        this.resultInfo = resultInfo;
        return this;
    }
}
