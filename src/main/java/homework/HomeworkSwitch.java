package homework;

import com.uc.sdk.cms.CMSService;

/**
 * The CMS switch of the homework-correction result flow: when on, the oral-calculation tab sends
 * its shot through a correct request and the result opens in the homework correction window.
 */
public final class HomeworkSwitch {

    private HomeworkSwitch() {
    }

    /** On unless CMS "cd_homework_correct_enable" is "0". */
    public static boolean isEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("cd_homework_correct_enable", "1"));
    }
}
