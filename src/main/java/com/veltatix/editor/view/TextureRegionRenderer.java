/*
 * Draws a chosen rectangle of a GL texture as a full-screen quad onto a separate EGL window
 * surface that uses the current EGL context. The static createSurface builds that surface from a
 * Surface with the current context's config, and destroySurface tears it down. The constructor
 * fills the quad buffers and links a pass-through shader program, so it needs a current GL
 * context; setTexture then picks the texture and rewrites the texture coordinates for a
 * sub-region, and draw switches to the target surface, renders, swaps and restores the previous
 * surfaces. release frees the program, shaders and buffers.
 */
package com.veltatix.editor.view;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * texture region render
 */
public class TextureRegionRenderer {
    private EGLSurface eglSurface;
    /**
     * -1 means no texture; draw only binds and draws when the id is above 0.
     */
    private int textureId = -1;

    /**
     * Direct buffers in native byte order, as glVertexAttribPointer reads them from native memory.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Set to 0 when linking fails; draw then logs and returns.
     */
    private int program;
    private int vertexShader;
    private int fragmentShader;

    private int positionHandle;
    private int texCoordHandle;
    private int textureSamplerHandle;
    private int width;
    private int height;

    public TextureRegionRenderer(EGLSurface eglSurface, int width, int height) {
        this.eglSurface = eglSurface;
        this.width = width;
        this.height = height;

        // Full-screen square vertex coordinates NDC
        float[] vertices = {
                -1.0f, 1.0f,
                1.0f, 1.0f,
                -1.0f, -1.0f,
                1.0f, -1.0f
        };
        // Four bytes per float; the vertices are in triangle-strip order: top-left, top-right,
        // bottom-left, bottom-right.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        // Texture coordinates, initially a complete texture
        float[] texCoords = {
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f
        };
        // Each pair matches the vertex at the same index, so the top vertices get v = 1 and the
        // bottom ones v = 0.
        bb = ByteBuffer.allocateDirect(texCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordBuffer = bb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        // Initialize shader and program
        program = GLES20.glCreateProgram();
        String vertexShaderCode =
                "attribute vec2 vertexPosition;" +
                        "attribute vec2 vertexTexCoord;" +
                        "varying vec2 texCoord;" +
                        "void main() {" +
                        "    texCoord = vertexTexCoord;" +
                        "    gl_Position = vec4(vertexPosition, 0, 1);" +
                        "}";

        String fragmentShaderCode =
                "precision mediump float;" +
                        "varying vec2 texCoord;" +
                        "uniform sampler2D textureSampler;" +
                        "void main() {" +
                        "    gl_FragColor = texture2D(textureSampler, texCoord);" +
                        "}";

        // The fragment shader is compiled only when the vertex shader compiled, and linking
        // happens only when both did.
        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        if (vertexShader != 0) {
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
            if (fragmentShader != 0) {
                GLES20.glAttachShader(program, vertexShader);
                GLES20.glAttachShader(program, fragmentShader);
                GLES20.glLinkProgram(program);

                // Check if the link was successful
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // A failed link deletes the program and sets it to 0 so draw refuses to run.
                if (linkStatus[0] == 0) {
                    Log.e("TextureRegionRenderer", "Error linking program: " + GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                } else {
                    // Handles are looked up once here and reused by every draw.
                    positionHandle = GLES20.glGetAttribLocation(program, "vertexPosition");
                    texCoordHandle = GLES20.glGetAttribLocation(program, "vertexTexCoord");
                    textureSamplerHandle = GLES20.glGetUniformLocation(program, "textureSampler");
                }
            }
        }
    }

    /**
     * Loops because glGetError returns one queued error per call; each is logged with the step
     * name.
     */
    private void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("TextureRegionRenderer", op + ": glError " + error);
        }
    }

    /**
     * Creates a window surface for the given Surface on the current display, using the config of
     * the current context so the surface can later be made current with that context. If no
     * display is current, the default display is fetched and initialised. Returns null when no
     * config matches the context's config id or when surface creation fails.
     */
    public static EGLSurface createSurface(Surface surface) {
        EGLDisplay currentDisplay = EGL14.eglGetCurrentDisplay();
        if (currentDisplay == EGL14.EGL_NO_DISPLAY) {
            currentDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            EGL14.eglInitialize(currentDisplay, null, 0, null, 0);
        }

        EGLContext currentContext = EGL14.eglGetCurrentContext();
        int[] contextAttribs = new int[1];
        // Reads the current context's config id so eglChooseConfig asks for exactly that config.
        EGL14.eglQueryContext(currentDisplay, currentContext, EGL14.EGL_CONFIG_ID, contextAttribs, 0);

        int[] configAttribs = {
                EGL14.EGL_CONFIG_ID, contextAttribs[0],
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(currentDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0);

        if (numConfigs[0] <= 0) {
            Log.e("TextureRegionRenderer", "No matching EGL configs");
            return null;
        }

        EGLSurface newSurface = EGL14.eglCreateWindowSurface(currentDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (newSurface == EGL14.EGL_NO_SURFACE) {
            Log.e("TextureRegionRenderer", "EGLSurface creation failed with error: " + EGL14.eglGetError());
            return null;
        }
        return newSurface;
    }

    /**
     * Destroys the surface only while a context and display are current and the surface is a real
     * one; otherwise it does nothing.
     */
    public static void destroySurface(EGLSurface eglSurface) {
        EGLContext currentContext = EGL14.eglGetCurrentContext();
        EGLDisplay currentDisplay = EGL14.eglGetCurrentDisplay();
        if (currentContext != null && currentContext != EGL14.EGL_NO_CONTEXT && currentDisplay != null && currentDisplay != EGL14.EGL_NO_DISPLAY &&
                eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(currentDisplay, eglSurface);
        }
    }

    /**
     * Returns the shader id, or 0 after logging (and deleting the shader if it was created) when
     * creation or compilation fails.
     */
    private int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Log.e("TextureRegionRenderer", "Error creating shader.");
            return 0;
        }
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        // Check if the compile was successful
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("TextureRegionRenderer", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public void draw() {
        if (eglSurface == null) {
            Log.e("TextureRegionRenderer", "EGLSurface is null.");
            return;
        }

        if (program == 0) {
            Log.e("TextureRegionRenderer", "Invalid shader program.");
            return;
        }

        // The current draw and read surfaces are saved so they can be restored after rendering to
        // eglSurface.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLSurface currentDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface currentRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

        if (display == EGL14.EGL_NO_DISPLAY || context == EGL14.EGL_NO_CONTEXT) {
            Log.e("TextureRegionRenderer", "No current EGL display or context.");
            return;
        }

        // Binds eglSurface to the existing context, so the program, buffers and texture made in
        // that context are usable here.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        checkGlError("eglMakeCurrent");

        // The viewport uses the target surface's size, not that of the surface that was current
        // before.
        GLES20.glViewport(0, 0, width, height);
        checkGlError("glViewport");

        // Clear the screen with blue
        GLES20.glClearColor(0.0f, 0.0f, 1.0f, 1.0f);
        checkGlError("glClearColor");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        checkGlError("glClear");

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");

        // Enable the vertex attribute array and set the vertex coordinates
        GLES20.glEnableVertexAttribArray(positionHandle);
        checkGlError("glEnableVertexAttribArray - positionHandle");
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        checkGlError("glVertexAttribPointer - positionHandle");

        // Enable the vertex attribute array and set the texture coordinates
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        checkGlError("glEnableVertexAttribArray - texCoordHandle");
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        checkGlError("glVertexAttribPointer - texCoordHandle");

        // Bind texture
        if (textureId > 0) {
            // Texture unit 0 is bound and the sampler set to 0 to match; with no texture, only the
            // clear colour is presented.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            checkGlError("glActiveTexture");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            checkGlError("glBindTexture");
            GLES20.glUniform1i(textureSamplerHandle, 0);
            checkGlError("glUniform1i");

            // Draw the shape
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Four vertices as a triangle strip form the two triangles of the quad.
            checkGlError("glDrawArrays");
        }

        // Disable the vertex attribute array
        GLES20.glDisableVertexAttribArray(positionHandle);
        checkGlError("glDisableVertexAttribArray - positionHandle");
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        checkGlError("glDisableVertexAttribArray - texCoordHandle");

        GLES20.glUseProgram(0);
        checkGlError("glUseProgram");

        // The swap presents the frame on the target surface; the previous surfaces are then made
        // current again so the caller keeps drawing to its own surface.
        EGL14.eglSwapBuffers(display, eglSurface);
        checkGlError("eglSwapBuffers");
        EGL14.eglMakeCurrent(display, currentDraw, currentRead, context);
    }

    /**
     * Deletes GL objects, so it needs the same context current; clear only resets the buffers'
     * positions before the references are dropped.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }

        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }

        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }

        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }

        if (texCoordBuffer != null) {
            texCoordBuffer.clear();
            texCoordBuffer = null;
        }
    }

    /**
     * Retargets drawing to another surface and size; the old surface is not destroyed here.
     */
    public void setSurface(EGLSurface surface, int width, int height) {
        this.eglSurface = surface;
        this.width = width;
        this.height = height;
    }

    /**
     * The texture id is stored even when size or region is null or the size is invalid; in those
     * cases the previous texture coordinates stay in place.
     */
    public void setTexture(int texture, float[] size, TextureRegion textureRegion) {
        this.textureId = texture;
        if (size == null || textureRegion == null) {
            return;
        }
        if (size[0] <= 0 || size[1] <= 0) {
            Log.e("TextureRegionRenderer", "Invalid texture size.");
            return;
        }

        // Converts the pixel region to 0..1: a 100x50 region at (200, 100) in an 800x400 texture
        // gives l = 0.25, t = 0.25, r = 0.375, b = 0.375.
        float l = textureRegion.coords[0] / size[0];
        float t = textureRegion.coords[1] / size[1];
        float r = (textureRegion.coords[0] + textureRegion.width) / size[0];
        float b = (textureRegion.coords[1] + textureRegion.height) / size[1];
        // Follows the vertex order: b goes to the top vertices and t to the bottom ones, as v = 1
        // did in the full-texture layout.
        float[] texCoords = {
                l, b,
                r, b,
                l, t,
                r, t
        };

        // Overwrites the shared buffer in place and rewinds it so the next draw reads from the
        // first coordinate.
        texCoordBuffer.clear();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    /**
     * A texture region in pixels: coords holds the x and y of its starting corner, and width and
     * height extend from there.
     */
    public static class TextureRegion {
        public float[] coords;
        public float width;
        public float height;

        public TextureRegion(float x, float y, float width, float height) {
            this.coords = new float[]{x, y};
            this.width = width;
            this.height = height;
        }
    }
}
