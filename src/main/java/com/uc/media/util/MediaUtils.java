/*
 * Stateless helpers for the media code, among them the path joining and symlink creation that
 * DexLoader relies on. formatTime is the exception, since it reuses FormatterHolder's shared
 * buffer.
 */
package com.uc.media.util;

import android.content.Context;

import java.io.File;

/**
 * The media player utilities.
 */
public abstract class MediaUtils
{

	/**
	 * Gets the name of player state.
	 * 
	 * @param state
	 *            the player state.
	 * 
	 * @return the text value of the state.
	 */
	public static String stateName (int state)
	{
		// Unknown codes come back as "invalid state N", e.g. 9 gives "invalid state 9".
		switch (state)
		{
		case -1:
			return "ERROR";
		case 1:
			return "IDLE";
		case 2:
			return "INITIALIZED";
		case 3:
			return "PREPARING";
		case 4:
			return "PREPARED";
		case 5:
			return "PLAYING";
		case 6:
			return "PAUSED";
		case 7:
			return "COMPLETED";
		case 0:
			return "RELEASED";
		default:
			return "invalid state " + state;
		}
	}

	/**
	 * Compares two strings; two nulls are equal.
	 */
	public static boolean equal (String a, String b)
	{
		// && binds tighter than ||, so two nulls are equal and a null compared with a string is
		// not.
		return (a == null && b == null || a != null && a.equals (b));
	}

	
    public static boolean createSymlink(String oldpath, String newpath) 
    {
    	File newlink = new File(newpath);
    	// Any existing entry at newpath counts as success, whatever it points to.
    	if (newlink.exists())
    	{
            return true;
    	}
    	
	    Class<?> cls = null;
	    try
	    {
	    	// If the class is missing, cls stays null. The reflective call is still attempted, and
	    	// success is judged only by whether newpath exists.
	    	cls = Class.forName ("android.system.Os");
	    }
	    catch (Throwable e)
	    {
	    }
	    ReflectUtil2.invokeMethod (Void.TYPE, null, ReflectUtil2.findMethod (cls, "symlink", new Class<?>[] {String.class, String.class}), new Object[] {oldpath, newpath});
		
    	if (!newlink.exists())
    	{
    		try 
    		{
	            // Runtime.exec splits this command on whitespace, so this fallback needs paths
	            // without spaces.
	            String cmd = "ln -s " + oldpath + " " + newpath;
				Process process = Runtime.getRuntime().exec(cmd);
				try
				{
					process.waitFor();
				}
				finally
				{
					process.getOutputStream().close();
					process.getInputStream().close();
					process.getErrorStream().close();
				}
			}
    		catch (Throwable e) 
    		{
			}
    	}
    	
    	long now = android.os.SystemClock.uptimeMillis();
    	// The link may appear late, so its existence is polled every 10 ms for up to 500 ms before
    	// a last check.
    	while (android.os.SystemClock.uptimeMillis() - now < 500)
    	{
    		if (newlink.exists())
    		{
    			return true;
    		}
    		try 
    		{
				Thread.sleep(10);
			} 
    		catch (Throwable e) 
    		{
			}
    	}
    	
    	return newlink.exists();
    }

    public static int dpToPx(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.625 is 26.25,
        // plus 0.5 is 26.75, which is cast to 26.
        return (int) (dp * scale + 0.5f);
    }

	public static String formatTime(int timeMs) {
		// e.g. 3725000 ms gives 3725 s, that is 1 h, 2 min and 5 s, so "1:02:05"; 65000 ms gives
		// "1:05".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The formatter appends to the shared buffer, so the buffer is cleared first and its whole
		// content is the result; the holder has no locking.
		FormatterHolder.buffer.setLength(0);
		return hours != 0 ? FormatterHolder.formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: FormatterHolder.formatter.format("%d:%02d", minutes, seconds).toString();
	}

	public static String joinPath (String path1, String path2)
	{
		// Blank parts are dropped, and "/" is added only if path1 lacks it: ("a","b") and
		// ("a/","b") give "a/b", (" ","b") gives "b", and ("a","/b") gives "a//b".
		return (MediaUtils.isEmpty (path1) ? (MediaUtils.isEmpty (path2) ? "" : path2) : (MediaUtils.isEmpty (path2) ? path1 : path1 + (!path1.endsWith ("/") ? "/" : "") + path2));
	}

	public static boolean isEmpty (String text)
	{
		// Whitespace-only text counts as empty.
		return (text == null || text.trim().length() == 0);
	}
}
