/*
 * Base for texture sources: generate allocates one GL texture name, binds it to the external
 * target and sets four parameters on it. Subclasses supply drawing, release and listener detach.
 */
package app.gl;

import android.opengl.GLES20;

import app.glshader.ShaderProgram;
import app.glutil.GlUtils;

public abstract class TextureBase {
    private int textureId = 0;

    public abstract boolean draw(ShaderProgram program);

    public abstract void release();

    public abstract void detach();

    public void generate() {
        int[] textureIds = new int[1];
        GLES20.glActiveTexture(33984);
        GLES20.glGenTextures(1, textureIds, 0);
        GlUtils.checkGlError("Texture generate");
        // 36197 is the external OES texture target
        GLES20.glBindTexture(36197, textureIds[0]);
        GlUtils.checkGlError("Texture bind");
        GLES20.glTexParameterf(36197, 10241, 9729.0F);
        GLES20.glTexParameterf(36197, 10240, 9729.0F);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        // A zero name from glGenTextures is not stored, so getTextureId keeps its previous value,
        // which is 0 on a fresh instance.
        if (textureIds[0] != 0) {
            this.textureId = textureIds[0];
        }
    }

    public int getTextureId() {
        return this.textureId;
    }
}
