package profile;

/** The server's answer to an account query, from its JSON body. */
public class AccountQueryResult extends ServerData {
    public AccountQueryResult(String json) {
        super(json);
    }
}
