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

    public ReviewResult(int nicknameStatus) {
        this.nicknameStatus = nicknameStatus;
    }

    /** Reads the "nickname_status" field of the response's data object (pending when absent). */
    public static ReviewResult fromJson(JSONObject data) {
        return new ReviewResult(data == null ? STATUS_PENDING : data.optInt("nickname_status", STATUS_PENDING));
    }

    public int getNicknameStatus() {
        return nicknameStatus;
    }

    @Override
    public String toString() {
        return "ReviewResult{nicknameStatus=" + nicknameStatus + "}";
    }
}
