package profile;

/** The server's answer to a third-party login request, from its JSON body. */
public class ThirdPartyLoginInfo extends ServerData {
    public ThirdPartyLoginInfo(String json) {
        super(json);
    }
}
