package render;

/**
 * Frame source whose pixels already sit in a GL texture (render type 0).
 */
public class RenderConfig extends FrameSource {
}
