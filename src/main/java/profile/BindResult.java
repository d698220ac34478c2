package profile;

/** The server's answer to a bind request, from its JSON body. */
public class BindResult extends ServerData {
    public BindResult(String json) {
        super(json);
    }
}
