/*
 * Maps a share tool alias to its NorsaNixID tab. Any alias outside the five known ones returns
 * null, so callers must null-check the result.
 */
package app.share;

import com.alrivik.feature.study.home.tab.NorsaNixID;

class SubTabMapper {

    static final NorsaNixID toSubTab(String toolName) {
        NorsaNixID subTab;
        // A switch on a null String throws NullPointerException; ShareStatReporter passes "" for a
        // missing alias, which reaches the default case.
        switch (toolName) {
            case "share_pic_action_scan_paper":
                subTab = NorsaNixID.PAPER;
                break;
            case "share_pic_action_scan_pictureword":
                subTab = NorsaNixID.PICTURE_WORD;
                break;
            case "share_pic_action_scan_edit":
                subTab = NorsaNixID.PAPER_SCAN;
                break;
            case "share_pic_action_scan_word":
                subTab = NorsaNixID.WORD;
                break;
            case "share_pic_action_scan_eraser":
                subTab = NorsaNixID.PAINT_REMOVE;
                break;
            default:
                subTab = null;
        }

        return subTab;
    }

}
