package miniservice;

import android.app.Activity;

import com.uc.miniprogram.model.MiniProgramInfo;

import services.BaseService;

/**
 * Shares the mini program open in an activity; the host hands it to the container through its
 * service factory.
 */
public interface MiniProgramNavigator extends BaseService {

    void shareMiniProgram(Activity activity, MiniProgramInfo miniProgramInfo);
}
