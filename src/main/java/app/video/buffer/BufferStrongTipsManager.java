/*
 * Reads the strong buffer-tips CMS config into a list once, then picks the entry that matches the
 * user's membership state and a scene flag. getTips loads the list under its lock on the first
 * call. A second locked pass maps account state to a member type code and searches with findTips.
 * The single instance lives in a holder class, so it is created on the first getInstance call.
 */
package app.video.buffer;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.cloudcms.buffer.BufferStrongTipsData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util5.StringUtils2;

public class BufferStrongTipsManager {
    private final List<BufferStrongTipsData> tipsList;
    /**
     * Set once after the first load attempt, whether or not it succeeded; read and written only
     * under the tipsList lock.
     */
    private boolean loaded;

    private static class Holder {
        private static final BufferStrongTipsManager INSTANCE = new BufferStrongTipsManager();

        static BufferStrongTipsManager get() {
            return INSTANCE;
        }
    }

    private BufferStrongTipsManager() {
        this.tipsList = new ArrayList<>();
        this.loaded = false;
    }

    /**
     * Returns the first entry in config order whose member type and scene both match, so earlier
     * items win ties; callers hold the tipsList lock.
     */
    private BufferStrongTipsData findTips(int memberType, int type) {
        for (BufferStrongTipsData tips : this.tipsList) {
            if (tips.matchMemType(memberType) && tips.matchScene(type)) {
                return tips;
            }
        }
        return null;
    }

    public static BufferStrongTipsManager getInstance() {
        return Holder.get();
    }

    public BufferStrongTipsData getTips(boolean sceneFlag) {
        synchronized (this.tipsList) {
            if (!this.loaded) {
                String dataConfigJson = CMSService.getInstance().getDataConfigJson("webvideo_buffer_strong_tips_config");
                if (StringUtils2.isNotBlank(dataConfigJson)) {
                    try {
                        JSONArray optJSONArray = new JSONObject(dataConfigJson).optJSONArray("items");
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            for (int i = 0; i < optJSONArray.length(); i++) {
                                BufferStrongTipsData bufferStrongTipsData = JSON.parseObject(optJSONArray.optString(i), BufferStrongTipsData.class);
                                if (bufferStrongTipsData != null) {
                                    this.tipsList.add(bufferStrongTipsData);
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
                // The load check sits inside the synchronized block, so only one early caller
                // parses and adds entries.
                this.loaded = true;
            }
        }
        BufferStrongTipsData matchedTips;
        synchronized (this.tipsList) {
            matchedTips = null;
            if (this.tipsList.size() > 0) {
                // Logged-in codes: 4 when isSvipPlusEnabled and isZVip both hold, else 1 for
                // isSvipOrZVip, else 3 when getVideoSaveToRemains is positive. Any of these falls
                // back to 2 if nothing matches. Logged-out users try only 0. The scene is 1 for
                // true and 0 otherwise, so a logged-in user with no remaining saves searches only
                // (2, scene).
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip()) {
                        matchedTips = findTips(4, sceneFlag ? 1 : 0);
                    } else if (MemberModel.getInstance().isSvipOrZVip()) {
                        matchedTips = findTips(1, sceneFlag ? 1 : 0);
                    } else if (MemberModel.getInstance().getVideoSaveToRemains() > 0) {
                        matchedTips = findTips(3, sceneFlag ? 1 : 0);
                    }
                    if (matchedTips == null) {
                        matchedTips = findTips(2, sceneFlag ? 1 : 0);
                    }
                } else {
                    matchedTips = findTips(0, sceneFlag ? 1 : 0);
                }
            }
        }
        return matchedTips;
    }
}
