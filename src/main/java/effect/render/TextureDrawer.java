/*
 * Draws one GL texture into the current framebuffer, letterboxed on black to keep its aspect
 * ratio. The shader program and the two vertex buffers are built on the first draw and reused
 * afterwards. release deletes the programs and resets their ids, so the next draw rebuilds them.
 * Every call needs a current GL context on the calling thread.
 */
package effect.render;

import android.opengl.GLES20;

import com.veltatix.engine.utils.TextureCombiner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureDrawer {
    private FloatBuffer textureBuffer;
    private int extraProgram = -1;
    private int overlayProgram = -1;
    private int programId = -1;
    private FloatBuffer vertexBuffer;

    public void drawTexture(int textureId, int texWidth, int texHeight, int outWidth, int outHeight) {
        int i = outHeight;
        // programId doubles as the first-use flag: below zero means the program and buffers still
        // have to be made.
        if (this.programId < 0) {
            this.programId = TextureCombiner.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n\nvarying vec2 textureCoordinate;\n\nvoid main()\n{\n\ttextureCoordinate = inputTextureCoordinate.xy;\n\tgl_Position = position;\n}", "precision mediump float;\nvarying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            // 32 bytes hold 8 floats, two coordinates for each of the four quad corners.
            this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.put(TextureCombiner.VERTEX_COORDS).position(0);
            this.textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.textureBuffer.clear();
            this.textureBuffer.put(TextureCombiner.TEX_COORDS).position(0);
        }
        // Scale the quad so the texture fits the output while keeping its aspect ratio
        float texRatio = ((float) texWidth) / ((float) texHeight);
        float outRatio = ((float) outWidth) / ((float) i);
        float sx = 1.0f;
        float sy = 1.0f;
        // Example: a 1920x1080 texture drawn into a 1080x1920 output gives ratios 1.78 and 0.56,
        // so sx stays 1 and sy = 0.56 / 1.78 = 0.32, a full-width band about a third of the
        // height.
        if (texRatio > outRatio) {
            sy = outRatio / texRatio;
        } else {
            sx = texRatio / outRatio;
        }
        // Corners go top-left, top-right, bottom-left, bottom-right, the order a two-triangle
        // strip needs.
        this.vertexBuffer.put(0, -sx);
        this.vertexBuffer.put(1, sy);
        this.vertexBuffer.put(2, sx);
        this.vertexBuffer.put(3, sy);
        this.vertexBuffer.put(4, -sx);
        this.vertexBuffer.put(5, -sy);
        this.vertexBuffer.put(6, sx);
        this.vertexBuffer.put(7, -sy);
        this.vertexBuffer.position(0);
        GLES20.glUseProgram(this.programId);
        // Unit 33984 is GL_TEXTURE0 and target 3553 is GL_TEXTURE_2D, matching the sampler uniform
        // set to 0 below.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);
        // Large textures are sampled through mipmaps
        if (texWidth < 2160 && texHeight < 2160) {
            // 10241 is the minifying filter: 9729 (GL_LINEAR) for smaller textures, 9987
            // (GL_LINEAR_MIPMAP_LINEAR) otherwise, with the mipmaps regenerated on every draw.
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
        } else {
            GLES20.glGenerateMipmap(3553);
            GLES20.glTexParameterf(3553, 10241, 9987.0f);
        }
        // Magnification is linear, and both wrap directions clamp to the edge (33071).
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        this.vertexBuffer.position(0);
        int attribPosition = GLES20.glGetAttribLocation(this.programId, "position");
        GLES20.glVertexAttribPointer(attribPosition, 2, 5126, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        GLES20.glViewport(0, 0, outWidth, outHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // 16384 is GL_COLOR_BUFFER_BIT, so the area around the quad comes out black.
        GLES20.glClear(16384);
        this.textureBuffer.position(0);
        int attribTexCoord = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(attribTexCoord, 2, 5126, false, 0, this.textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTexCoord);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "inputImageTexture"), 0);
        // Mode 5 is GL_TRIANGLE_STRIP over the four corners.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTexCoord);
        // The texture and program bindings are reset so later GL code starts without them.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * The buffers are kept; only the programs are deleted and their ids set back to -1.
     */
    public void release() {
        int programId = this.programId;
        if (programId > 0) {
            GLES20.glDeleteProgram(programId);
        }
        this.programId = -1;
        int i = this.overlayProgram;
        if (i > 0) {
            GLES20.glDeleteProgram(i);
        }
        this.overlayProgram = -1;
        int i2 = this.extraProgram;
        if (i2 >= 0) {
            GLES20.glDeleteProgram(i2);
        }
        this.extraProgram = -1;
    }
}
