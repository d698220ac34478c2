package accountdata;

import org.json.JSONObject;

/**
 * Review state of a profile change sent to the account server. Nickname status: 0 waits for
 * review, 1 passed, 2 rejected.
 */
public class ReviewResult {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_REJECTED = 2;

    private final int nicknameStatus;
    /** Same codes for the avatar (the "avatar_status" field, as profile.ProfileUpdateResult reads it). */
    private final int avatarStatus;

    public ReviewResult(int nicknameStatus) {
        this(nicknameStatus, STATUS_PENDING);
    }

    public ReviewResult(int nicknameStatus, int avatarStatus) {
        this.nicknameStatus = nicknameStatus;
        this.avatarStatus = avatarStatus;
    }

    /** Reads the "nickname_status" and "avatar_status" fields of the response's data object (pending when absent). */
    public static ReviewResult fromJson(JSONObject data) {
        return data == null ? new ReviewResult(STATUS_PENDING)
                : new ReviewResult(data.optInt("nickname_status", STATUS_PENDING), data.optInt("avatar_status", STATUS_PENDING));
    }

    public int getNicknameStatus() {
        return nicknameStatus;
    }

    public int getAvatarStatus() {
        return avatarStatus;
    }

    @Override
    public String toString() {
        return "ReviewResult{nicknameStatus=" + nicknameStatus + ", avatarStatus=" + avatarStatus + "}";
    }
}
