/*
 * Compiles GLSL source into a shader object of the given type on the current GL context.
 */
package com.uc.lamy.gpuimage;

import android.opengl.GLES20;

public class ShaderCompiler {

    public static int compileShader(String shader, int shaderType) {

        int shaderStatus[] = new int[1];
        int shaderId = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderId,shader);
        GLES20.glCompileShader(shaderId);
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, shaderStatus, 0);
        // A failed compile deletes the shader and returns 0, so callers must check for 0 before
        // attaching it.
        if (shaderStatus[0] == 0) {
            GLES20.glGetShaderInfoLog(shaderId);
            GLES20.glDeleteShader(shaderId);
            shaderId = 0;
        }
        return shaderId;
    }
}
