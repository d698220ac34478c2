package signal;

/**
 * A signal-lamp signal with the source it came from ("web_should_override" for web pages), as sent
 * to BandwidthController in SIGNAL_LAMP_MESSAGE.
 */
public class SignalMessage {

    private final SignalInfo info;
    private final String source;

    public SignalMessage(SignalInfo info, String source) {
        this.info = info;
        this.source = source;
    }

    public SignalInfo getInfo() {
        return info;
    }

    public String getSource() {
        return source;
    }
}
