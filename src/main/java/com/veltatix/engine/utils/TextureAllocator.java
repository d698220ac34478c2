/*
 * Creates empty RGBA textures of a given size and attaches each one to a single framebuffer
 * through FrameBufferUtils.attachTexture; that framebuffer is made the first time a texture is
 * created. deleteTexture and release free GL objects, and every method needs a current GL context.
 */
package com.veltatix.engine.utils;

import android.opengl.GLES20;

public class TextureAllocator
{
	private int program = -1;
	private int[] framebuffer = null;

	public static void deleteTexture(int texture)
	{
		// Ids of zero or below are ignored; zero is GL's default texture name.
		if (texture <= 0)
		{
			return;
		}

		int textures[] = new int[1];
		textures[0] = texture;
		GLES20.glDeleteTextures(1, textures,0);
	}


	public int createTexture(int width, int height)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		int textures[] = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		int texture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// The same framebuffer is reused for every texture this allocator creates.
		if( framebuffer == null )
		{
			framebuffer = new int[ 1 ];
			GLES20.glGenFramebuffers(1, framebuffer, 0);
		}

		// Passing null as the data allocates storage without setting its contents.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		FrameBufferUtils.attachTexture(texture, framebuffer[0],width,height);

		return texture;
	}

	/**
	 * Deletes the framebuffer and sets it to null, so the next createTexture makes a new one.
	 */
	public void release()
	{
		if (framebuffer != null)
		{
			GLES20.glDeleteFramebuffers(1, framebuffer, 0);
			framebuffer = null;
		}

		if (program > 0)
		{
			GLES20.glDeleteProgram(program);
		}

		program = -1;
	}
}
