/*
 * Draws a source texture into a rectangle of a target texture using a passthrough shader program
 * and a framebuffer owned by this object. drawTexture turns a pixel region centred on the target
 * into clip-space corners of a four-vertex strip. It also sets the texture range, blends with
 * premultiplied alpha, can clear the target once, and rebinds whatever framebuffer was bound
 * before. init or start creates the GL objects on the current context, drawTexture creates any
 * that are missing, and release deletes them.
 */
package com.veltatix.engine.utils;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

import com.veltatix.engine.bean.EffectColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class TextureCombiner
{

	/**
	 * The vertices run top-left, top-right, bottom-left, bottom-right, which is the order a
	 * triangle strip needs to form one quad.
	 */
	public static final float VERTEX_COORDS[] = {
			-1, 1,
			1, 1,
			-1, -1,
			1, -1,
	};

	/**
	 * These texture coordinates pair with VERTEX_COORDS, with v = 1 at the top.
	 */
	public static final float TEX_COORDS[] = {
			0, 1,
			1, 1,
			0, 0,
			1, 0,
	};

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private int[] framebuffer;

	private int program = -1;
	private int positionLocation = -1;
	private int texCoordLocation = -1;
	private int samplerLocation = -1;
	private EffectColor clearColor;
	private boolean needsClear;

	public TextureCombiner()
	{
		// 256 bytes hold 64 floats, of which only the first 8 are filled. The position is reset to
		// 0 so that GL reads from the start of the buffer.
		vertexBuffer = ByteBuffer.allocateDirect( 32 * 8 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
		vertexBuffer.clear();
		vertexBuffer.put( VERTEX_COORDS ).position( 0 );

		texCoordBuffer = ByteBuffer.allocateDirect( 32 * 8 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
		texCoordBuffer.clear();
		texCoordBuffer.put( TEX_COORDS ).position( 0 );
	}

	/**
	 * Keeps reading until GL reports no error, logging each queued error by name or in hex.
	 */
	public static void checkGlError()
	{
		while( true )
		{
			int error = GLES20.glGetError();
			if( error == GLES20.GL_NO_ERROR )
			{
				break;
			}

			String name = GLU.gluErrorString( error );
			Log.e( "TextureCombiner", ": glError " + ( name != null ? name : "0x" + Integer.toHexString( error ) ) );
		}
	}


	/**
	 * The program is built only on the first successful call; later calls just bind it again. A
	 * failure leaves program at -1, so the next call tries again.
	 */
	private void initProgram()
	{
		if( program == -1 )
		{
			String vertexShader =
					"attribute highp vec2 posAttr;\n" +
					"attribute highp vec2 texCoordAttr;\n" +
					"\n" +
					"varying highp vec2 texCoord;\n" +
					"\n" +
					"void main()\n" +
					"{\n" +
					"\ttexCoord = texCoordAttr;\n" +
					"\tgl_Position = vec4(posAttr, 0, 1);\n" +
					"}";
			int vShader = compileShader( vertexShader, GLES20.GL_VERTEX_SHADER );
			if( vShader == 0 )
				return;

			String fragmentShader =
					"varying highp vec2 texCoord;\n" +
					" \n" +
					"uniform sampler2D sampler;\n" +
					" \n" +
					"void main()\n" +
					"{\n" +
					"     gl_FragColor = texture2D(sampler, texCoord);\n" +
					"}";
			int fShader = compileShader( fragmentShader, GLES20.GL_FRAGMENT_SHADER );
			if( fShader == 0 )
			{
				GLES20.glDeleteShader( vShader );
				return;
			}

			program = GLES20.glCreateProgram();
			GLES20.glAttachShader( program, vShader );
			GLES20.glAttachShader( program, fShader );
			GLES20.glLinkProgram( program );

			// Shaders attached to a program can be deleted after linking; GL keeps them until the
			// program itself is deleted.
			GLES20.glDeleteShader( vShader );
			GLES20.glDeleteShader( fShader );

			int[] linkStatus = new int[ 1 ];
			GLES20.glGetProgramiv( program, GLES20.GL_LINK_STATUS, linkStatus, 0 );
			if( linkStatus[ 0 ] <= 0 )
			{
				GLES20.glDeleteProgram( program );
				program = -1;
				return;
			}
			GLES20.glUseProgram( program );

			// Attribute and uniform locations are looked up once, right after a successful link.
			positionLocation = GLES20.glGetAttribLocation( program, "posAttr" );
			texCoordLocation = GLES20.glGetAttribLocation( program, "texCoordAttr" );
			samplerLocation = GLES20.glGetUniformLocation( program, "sampler" );

		}
		else
		{
			GLES20.glUseProgram( program );
		}

		checkGlError();
	}

	/**
	 * Compiles and links a program from the two shader sources; returns 0 when a shader fails
	 * to compile or the link fails.
	 */
	public static int createProgram( String vertexShader, String fragmentShader )
	{
		int vShader = compileShader( vertexShader, GLES20.GL_VERTEX_SHADER );
		if( vShader == 0 )
			return 0;
		int fShader = compileShader( fragmentShader, GLES20.GL_FRAGMENT_SHADER );
		if( fShader == 0 )
		{
			GLES20.glDeleteShader( vShader );
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader( program, vShader );
		GLES20.glAttachShader( program, fShader );
		GLES20.glLinkProgram( program );
		GLES20.glDeleteShader( vShader );
		GLES20.glDeleteShader( fShader );
		int[] linkStatus = new int[ 1 ];
		GLES20.glGetProgramiv( program, GLES20.GL_LINK_STATUS, linkStatus, 0 );
		if( linkStatus[ 0 ] <= 0 )
		{
			GLES20.glDeleteProgram( program );
			return 0;
		}
		return program;
	}

	/**
	 * Returns the shader id, or 0 after logging the info log and deleting the shader when
	 * compilation fails.
	 */
	private static int compileShader( String shaderCode, int shaderType )
	{
		int[] compileStatus = new int[ 1 ];
		int shader = GLES20.glCreateShader( shaderType );
		GLES20.glShaderSource( shader, shaderCode );
		GLES20.glCompileShader( shader );
		GLES20.glGetShaderiv( shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0 );
		if( compileStatus[ 0 ] != GLES20.GL_FALSE )
		{
			return shader;
		}
		else
		{
			String infoString = GLES20.glGetShaderInfoLog( shader );
			Log.e( "TextureCombiner", "Load Shader Failed,Compilation =" + infoString );
			GLES20.glDeleteShader( shader );
			return 0;
		}
	}

	/**
	 * Creates the framebuffer only if there is none yet, then builds or binds the program.
	 */
	public void init()
	{
		if( framebuffer == null )
		{
			framebuffer = new int[ 1 ];
			GLES20.glGenFramebuffers( 1, framebuffer, 0 );
		}
		initProgram();
	}

	/**
	 * After release, the next drawTexture or init call creates a new framebuffer and program.
	 */
	public void release()
	{
		if( framebuffer != null )
		{
			GLES20.glDeleteFramebuffers( 1, framebuffer, 0 );
			framebuffer = null;
		}

		if( program != -1 )
		{
			GLES20.glDeleteProgram( program );
			program = -1;
		}
	}

	/**
	 * The region is given in target pixels measured from the target's centre, with y pointing up,
	 * and the texture range is given in 0..1 source units. Returns false only when the program
	 * cannot be built.
	 */
	public boolean drawTexture( int sourceTexture, int targetTexture, int targetWidth, int targetHeight, int regionLeft, int regionRight, int regionTop, int regionBottom, float texLeft, float texRight, float texTop, float texBottom )
	{
		initProgram();
		if( program == -1 )
			return false;

		GLES20.glEnable( GLES20.GL_BLEND );
		GLES20.glBlendEquationSeparate( GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_ADD );
		// Source ONE with ONE_MINUS_SRC_ALPHA composites premultiplied-alpha colour over what the
		// target already holds.
		GLES20.glBlendFuncSeparate( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA );

		GLES20.glViewport( 0, 0, targetWidth, targetHeight );
		checkGlError();

		if( framebuffer == null )
		{
			framebuffer = new int[ 1 ];
			GLES20.glGenFramebuffers( 1, framebuffer, 0 );
		}
		if( framebuffer == null )
			return false;

		// The framebuffer bound now is saved so it can be bound again once drawing finishes.
		IntBuffer defaultFramebuffer = IntBuffer.allocate( 1 );
		defaultFramebuffer.position( 0 );
		GLES20.glGetIntegerv( GLES20.GL_FRAMEBUFFER_BINDING, defaultFramebuffer );
		defaultFramebuffer.position( 0 );

		boolean bindDefault = false;

		// This object's framebuffer is bound only if it is not bound already, and only in that
		// case is the previous one restored at the end.
		if( defaultFramebuffer.get() != framebuffer[ 0 ] )
		{
			bindDefault = true;
			GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, framebuffer[ 0 ] );
		}

		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, targetTexture );
		// Attaching the target texture as colour attachment 0 sends all drawing into that texture.
		GLES20.glFramebufferTexture2D( GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexture, 0 );
		checkGlError();

		GLES20.glUniform1i( samplerLocation, 0 );
		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, sourceTexture );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
		checkGlError();

		// Dividing by half the target size maps pixels to clip space. For example, with a width of
		// 1920, a left edge of -480 becomes -0.5.
		vertexBuffer.put( 0, (float) regionLeft / ( targetWidth / 2f ) );
		vertexBuffer.put( 1, (float) regionTop / ( targetHeight / 2f ) );

		vertexBuffer.put( 2, (float) regionRight / ( targetWidth / 2f ) );
		vertexBuffer.put( 3, (float) regionTop / ( targetHeight / 2f ) );

		vertexBuffer.put( 4, (float) regionLeft / ( targetWidth / 2f ) );
		vertexBuffer.put( 5, (float) regionBottom / ( targetHeight / 2f ) );

		vertexBuffer.put( 6, (float) regionRight / ( targetWidth / 2f ) );
		vertexBuffer.put( 7, (float) regionBottom / ( targetHeight / 2f ) );
		vertexBuffer.position( 0 );

		texCoordBuffer.put( 0, texLeft );
		texCoordBuffer.put( 1, texTop );

		texCoordBuffer.put( 2, texRight );
		texCoordBuffer.put( 3, texTop );

		texCoordBuffer.put( 4, texLeft );
		texCoordBuffer.put( 5, texBottom );

		texCoordBuffer.put( 6, texRight );
		texCoordBuffer.put( 7, texBottom );
		texCoordBuffer.position( 0 );

		// The clear runs once for each setNeedsClear(true) and covers the whole attachment, not
		// just the region, because glClear is not limited by the viewport.
		if( needsClear && clearColor != null )
		{
			needsClear = false;
			GLES20.glClearColor( clearColor.r, clearColor.g, clearColor.b, clearColor.a );
			GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
		}

		GLES20.glEnableVertexAttribArray( positionLocation );
		GLES20.glVertexAttribPointer( positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer );

		GLES20.glEnableVertexAttribArray( texCoordLocation );
		GLES20.glVertexAttribPointer( texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer );
		checkGlError();

		// Four vertices drawn as a triangle strip form two triangles that cover the region.
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 );
		checkGlError();

		GLES20.glDisableVertexAttribArray( positionLocation );
		GLES20.glDisableVertexAttribArray( texCoordLocation );

		GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );

		// The program is unbound here, so the next initProgram call binds it again before drawing.
		GLES20.glUseProgram( 0 );

		if( bindDefault )
		{
			defaultFramebuffer.position( 0 );
			GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, defaultFramebuffer.get() );
		}

		checkGlError();
		return true;
	}

	public void setClearColor(EffectColor clearColor)
	{
		this.clearColor = clearColor;
	}

	public void setNeedsClear(boolean needsClear)
	{
		this.needsClear = needsClear;
	}

	/**
	 * Sets the colour the target is cleared to; the GL objects are made by {@link #start()}.
	 */
	public void init( EffectColor clearColor )
	{
		setClearColor( clearColor );
	}

	/**
	 * Makes the frame buffer and program on the current GL context.
	 */
	public void start()
	{
		init();
	}
}
