package jssdkchannel;

/**
 * The channel a page's JS SDK talks through (the web task's JsSdkPlugin hands one to its JsApiNew
 * bridge). Nothing in the tree calls a member of it.
 */
public interface SdkChannel {
}
