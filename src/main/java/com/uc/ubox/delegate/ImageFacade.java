package com.uc.ubox.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.uc.ubox.samurai.SADocument;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;

import app.miribex.UBoxContext;

import util.NetworkImageLoader;
import util.ThreadPool;

/**
 * 图片加载器的木面，用于设置图片url，用户图片
 */
public class ImageFacade {
    /**
     * 标识base64类型的图片的前缀
     */
    public final static String BASE64_PREFIX = "data:image/png;base64,";
    /**
     * 标识base64类型的9.patch图片的前缀
     */
    public final static String BASE64_9PATCH_PREFIX = "data:image/9patch;base64,";
    /**
     * setUBoxFileImage treats whatever follows this prefix as a file system path.
     */
    public final static String UBOXFILE_PREFIX = "uboxfile://";
    /**
     * Created on the first getInstance call; the public constructor still allows other instances,
     * each with its own handler.
     */
    private static ImageFacade mImageFacade;
    /**
     * Main-looper handler; background decodes post through it because the view must be changed on
     * the UI thread.
     */
    private Handler mUIHandler;

    public ImageFacade() {
        //获取主线的handler
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取ImageFacade实例
     * @return ImageFacade
     */
    public static ImageFacade getInstance() {
        if (mImageFacade==null) {
            mImageFacade=new ImageFacade();
        }
        return mImageFacade;
    }

    private static boolean isTest(String path) {
        if (path.startsWith("http") || path.startsWith("res")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置图片
     * @param url 包括支持base64图片，本地图片，远程图片的展示
     * @param imageView imageView，用于设置图片
     * @param config imageConfig图片的其他配置
     */
    public void setImage(final String url, final ImageView imageView, ImageConfig config) {
        if (null == imageView || null == url) {
            return;
        }

        // Checks run in this order, and isBase64Image matches only the png prefix, so a url with
        // BASE64_9PATCH_PREFIX goes to the delegate branch.
        if (isBase64Image(url)) {
            setBase64Image(url, imageView, config);
        } else if (isUBoxFileImage(url)) {
            setUBoxFileImage(url, imageView, config);
        } else {
            // Looked up on every call, so a delegate registered later is used from then on.
            IImageLoaderDelegate imageDelegate = UBoxContext.getDelegate().getImageDelegate();
            if (null != imageDelegate) {
                imageDelegate.setImage(url, imageView, config);
            } else {
                //如果没有图片加载器，则走默认的加载器流程
                setImageByDefaultLoader(url, imageView);
            }
        }
    }

    /**
     * 设置图片
     * @param url 包括支持base64图片，本地图片，远程图片的展示
     * @param imageView imageView，用于设置图片
     * @param config imageConfig图片的其他配置
     */
    public void setImageOp(final String url, final ImageView imageView, ImageConfig config) {
        // Unlike setImage, a null url gets past this check. Both prefix tests return false for
        // null, so it reaches the delegate or the default loader, which returns on an empty url.
        if (null == imageView) {
            return;
        }

        if (isBase64Image(url)) {
            setBase64Image(url, imageView, config);
        } else if (isUBoxFileImage(url)) {
            setUBoxFileImage(url, imageView, config);
        } else {
            IImageLoaderDelegate imageDelegate = UBoxContext.getDelegate().getImageDelegate();
            if (null != imageDelegate) {
                imageDelegate.setImage(url, imageView, config);
            } else {
                //如果没有图片加载器，则走默认的加载器流程
                setImageByDefaultLoader(url, imageView);
            }
        }
    }

    /**
     * 设置base64类型的图片
     *
     * @param url    base64 url
     * @param imageView imageView
     */
    private void setBase64Image(final String url, final ImageView imageView, ImageConfig config) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Bad base64 text or an OutOfMemoryError while decoding is caught below, and the
                // view is left unchanged.
                try {
                    final String base64Data = url.substring(BASE64_PREFIX.length());
                    final byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, and the
                    // drawable is still set with that null bitmap.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    Objects.toString(bitmap);
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != imageView) {
                                imageView.setImageDrawable(new BitmapDrawable(UBoxContext.context.getResources(), bitmap));
                            }
                        }
                    });
                } catch (OutOfMemoryError | Exception e) {
                }
            }
        });
    }

    /**
     * 使用默认的ImgLoader方案加载图片
     * @param url url可表示网络图片/本地图片（assets文件）
     * @param imgLayout imgLayout
     */
    private static void setImageByDefaultLoader(String url, ImageView imgLayout) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        //如果是URL，则走网络图片加载
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("www")) {
            // Any other url is treated as a path inside the app's assets.
            NetworkImageLoader.load(imgLayout, url);
            return;
        }
        //如果是文件路径，则从assets中读取
        Context context = UBoxContext.context;
        Bitmap bitmap = null;
        try {
            // Unlike the base64 and uboxfile branches, this decode and setImageBitmap run on the
            // caller's thread.
            InputStream is1 = context.getAssets().open(url);
            bitmap = BitmapFactory.decodeStream(is1);
            is1.close();
        } catch (Exception ee) {
        }

        //assets文件适配高清图片首先需要适配高清图片
        if (null == bitmap) {
            try {
                InputStream is1 = context.getAssets().open(url + "@2x.png");
                bitmap = BitmapFactory.decodeStream(is1);
                is1.close();
            } catch (Exception ee) {

            }
        }
        if (null != bitmap) {
            imgLayout.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置uboxfile类型的图片
     *
     * @param url    uboxfile url
     * @param imageView imageView
     */
    private void setUBoxFileImage(final String url, final ImageView imageView, ImageConfig config) {
        final String path = url.substring(UBOXFILE_PREFIX.length(), url.length());

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Null for a missing or undecodable file; the post below still runs and sets a
                // drawable with no bitmap.
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != imageView) {
                            imageView.setImageDrawable(new BitmapDrawable(UBoxContext.context.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }


    /**
     * 判断url是否是base64Image类型
     *
     * @param url url
     * @return result
     */
    public static boolean isBase64Image(String url) {
        if (url != null && url.startsWith(BASE64_PREFIX)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断url是否是uboxFile类型的图片
     * @param url url
     * @return result
     */
    public static boolean isUBoxFileImage(String url) {
        if (url != null && url.startsWith(UBOXFILE_PREFIX)) {
            return true;
        }
        return false;
    }

    /**
     * 解析uboxfile://协议
     *
     * @param path path
     * @param document document
     * @return path
     */
    public static String parseUBoxFileProtocol(String path, SADocument document) {
        // 如果不包含uboxfile协议直接返回path
        if (path == null || !path.startsWith(UBOXFILE_PREFIX)) {
            return path;
        }
        // 对于异常的url，返回path
        if (path.length() <= UBOXFILE_PREFIX.length()) {
            return path;
        }

        // 下面会对uboxfile://引用的图片进行操作
        String assetsPath = document.getAssetsPath();
        path = UBOXFILE_PREFIX + assetsPath + File.separator + path.substring(UBOXFILE_PREFIX.length(), path.length());

        return path;
    }
}
