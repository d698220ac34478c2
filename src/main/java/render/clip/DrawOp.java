package render.clip;

import graphic.RenderPaint;

import drawing.DrawCanvas;
import drawing.DrawContent;

/**
 * 绘制操作的抽象类
 */
public abstract class DrawOp {

    /**
     * 执行绘制操作
     */
    public abstract void draw(DrawCanvas canvas, RenderPaint paint, DrawContent content);
}
