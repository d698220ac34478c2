/*
 * Gathers static helpers used in thumbnail loading: decoding a cached thumbnail file from disk,
 * turning a path and requested size into an MD5 hex cache key, and checking whether a file or
 * document Uri points at readable, non-empty content. The helpers share no state, and the validity
 * checks answer true instead of throwing when anything goes wrong.
 */
package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import bass.image.ImageLoadState;

import java.io.File;
import java.security.MessageDigest;

public class ThumbUtils
{
    /**
     * 解码本地已存在的封面
     */
    public static Bitmap decodeLocalFile(File file)
    {
        // A null or missing file returns null without decoding, and decodeFile also returns null
        // when the bytes cannot be decoded.
        Bitmap bitmap;
        if (file != null && file.exists())
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            if (ImageLoadState.sEnabled)
                ColorSpaceOptions.setColorSpace(options,ColorSpace.get(ColorSpace.Named.DISPLAY_P3));
            else
                ColorSpaceOptions.setColorSpace(options,ColorSpace.get(ColorSpace.Named.SRGB));
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        else
            bitmap = null;
        return bitmap;
    }


    public static String buildCacheKey(String path, int width, int height)
    {
        // The dimensions are part of the key, so "/a.jpg" at 200x100 hashes "/a.jpg-200-100" and
        // differs from the same path at any other size.
        String name = path + "-" + width + "-" + height;
        try
        {
            byte[] bytes = name.getBytes();

            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(bytes);
            //计算md5值，它是16个字节的长整数，用字符串来表示的话，通常需要32个16进制符号
            byte[] md5s = digest.digest();

            if(md5s!=null && md5s.length>0)
            {
                StringBuffer sb = new StringBuffer(md5s.length*2);
                for(int i=0;i<md5s.length;i++)
                {

                    // Masking turns a negative byte such as -1 into 255, written "ff", and a value
                    // below 16 such as 10 gets a leading zero, "0a", so every byte yields two
                    // digits and the key is 32 characters long.
                    int tmp = md5s[i]&0xFF; //是为了防止负数转换为16进制时出现问题。
                    if(tmp<16)
                        sb.append("0");
                    sb.append(Long.toString(tmp,16));
                }
                //字符串从缓冲区拷贝出来
                return sb.toString();
            }
            else
                return null;
        }
        catch (Exception ex)
        {
        }
        // Any exception while hashing ends here, so callers must expect a null key.
        return null;
    }


    /**
     * Uri 指向的文件是否无效
     */
    public static boolean isUriInvalid(Context context,Uri uri)
    {
        DocumentFile uriFile = DocumentFile.fromSingleUri(context, uri);
        try
        {
            if (uriFile != null)
            {
                return !uriFile.exists() || !uriFile.isFile() || !uriFile.canRead() || uriFile.length() == 0;
            }
            return true;
        }
        catch (Exception ex)
        {
            Log.e("ThumbUtils","isFileInvalid: ",ex);
            return true;
        }
    }


    /**
     *
     *       源文件是否已经无效
     */
    public static boolean isFileInvalid(File file)
    {
        try
        {
            if (file != null)
                return !file.exists() || !file.isFile() || !file.canRead() || file.length() == 0;
            return true;
        }
        catch (Exception ex)
        {
            ex.getMessage();
            return true;
        }
    }
}
