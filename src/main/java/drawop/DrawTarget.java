package drawop;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import drawing.DrawCanvas;
import drawing.DrawContent;
import graphic.RenderPaint;
import render.clip.DrawOp;

/**
 * Records what layers draw into nested groups. pushOp opens a group (with an op that wraps its
 * content, or null for a plain save level), pop closes it; once the outermost group closes it is
 * drawn onto the canvas. Draws and transforms outside any group go to the canvas at once.
 */
public class DrawTarget {
    private final DrawCanvas canvas;
    private final RenderPaint paint = new RenderPaint();
    private final ArrayDeque<Group> stack = new ArrayDeque<>();

    public DrawTarget(Canvas canvas) {
        this.canvas = new DrawCanvas(canvas);
    }

    public void pushOp(DrawOp op) {
        Group group = new Group(op);
        stack.push(group);
    }

    public void concat(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        Group group = stack.peek();
        if (group == null) {
            canvas.concat(matrix);
        } else {
            group.items.add(new Matrix(matrix));
        }
    }

    public void draw(DrawContent content) {
        if (content == null) {
            return;
        }
        Group group = stack.peek();
        if (group == null) {
            content.draw(paint, canvas);
        } else {
            group.items.add(content);
        }
    }

    public void pop() {
        Group group = stack.pop();
        Group parent = stack.peek();
        if (parent == null) {
            group.draw(paint, canvas);
        } else {
            parent.items.add(group);
        }
    }

    private static final class Group implements DrawContent {
        final DrawOp op;
        final List<Object> items = new ArrayList<>();

        Group(DrawOp op) {
            this.op = op;
        }

        @Override
        public void draw(RenderPaint paint, DrawCanvas canvas) {
            DrawContent body = (p, c) -> {
                c.save();
                for (Object item : items) {
                    if (item instanceof Matrix) {
                        c.concat((Matrix) item);
                    } else {
                        ((DrawContent) item).draw(p, c);
                    }
                }
                c.restore();
            };
            if (op == null) {
                body.draw(paint, canvas);
            } else {
                op.draw(canvas, paint, body);
            }
        }
    }
}
