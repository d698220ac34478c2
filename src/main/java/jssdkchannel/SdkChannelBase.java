package jssdkchannel;

/**
 * Base of the JS SDK channels that plugins declare (JsSdkPlugin's local JsSdkChannel).
 */
public abstract class SdkChannelBase implements SdkChannel {
}
