/*
 * Static reporters for one stat category, pic_search. Each sends an action name to StatAgent.j,
 * and the two error reporters also pass the message under the key msg.
 */
package alrivik.picsearch.stat;

import com.alrivik.business.stat.StatAgent;

public class PicSearchStat {
    public static void showOtherErr(String errMsg) {
        StatAgent.j("pic_search", "other_err", "msg", errMsg);
    }
    public static void showErrorMsg(String errMsg) {
        StatAgent.j("pic_search", "error_msg", "msg", errMsg);
    }

    public static void showInsidePv() {
        StatAgent.j("pic_search", "inside_pv");
    }

    public static void onStart() {
        StatAgent.j("pic_search", "start");
    }

    public static void showSuccessIn() {
        StatAgent.j("pic_search", "success_in");
    }
}
