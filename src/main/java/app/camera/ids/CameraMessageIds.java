package app.camera.ids;

import message.MessageIds;

/**
 * The camera registries' name for the message ids: the ids themselves are MessageIds'.
 */
public class CameraMessageIds extends MessageIds {
}
