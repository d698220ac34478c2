package drawop;

import drawing.DrawContent;

/**
 * Draw op of the editor's main image layer.
 */
public abstract class MainDrawOp implements DrawContent {
}
