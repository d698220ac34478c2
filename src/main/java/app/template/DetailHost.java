/*
 * Host contract for DetailPresenter; it only inherits ChannelLoadCallback and adds nothing.
 */
package app.template;

import channelload.ChannelLoadCallback;

public interface DetailHost extends ChannelLoadCallback {
}
