package profile;

/**
 * Answer of a profile update (nickname or avatar): the review status of each changed field,
 * 0 pending review, 1 accepted, 2 rejected; -1 when the server sent no status for it.
 */
public class ProfileUpdateResult extends ServerData {
    public ProfileUpdateResult(String json) {
        super(json);
    }

    public static ProfileUpdateResult fromJson(String json) {
        return new ProfileUpdateResult(json);
    }

    public int getAvatarStatus() {
        return data.optInt("avatar_status", -1);
    }

    public int getNicknameStatus() {
        return data.optInt("nickname_status", -1);
    }
}
