/*
 * Singleton front to the native json2image renderer. init builds the instance once, keeps a native
 * context handle in a static field and loads fonts into a json file under the work directory.
 * renderElement then queues native rendering of one element on the pool executor and reports the
 * written PNG path. Both methods rebuild the directory layout under the app files directory before
 * using it. init must run first, because renderElement relies on the instance, appContext and
 * contextHandle that it sets.
 */
package com.taldebex.sdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.taldebex.sdk.types.FormatType;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import config.ConfigLoader;
import app.engine.CacheCleanupScheduler;
import app.engine.EnginePool;
import listener.RenderListener;
import app.util13.FileUtils2;
import app.util13.Md5Utils;

public class Engine {
    private static Context appContext;
    private static Engine instance;
    private ExecutorService executor;
    private static long contextHandle;

    private Engine(Context context){
        appContext = context;
        ConfigLoader.load();
        executor = EnginePool.getExecutor();
    }

    /**
     * Only the first call creates the instance and context; later calls keep the first Context but
     * still rerun logger setup, font listing and cleanup scheduling.
     */
    public static Engine init(Context context, String json){
        if(instance == null){
            instance = new Engine(context);
            contextHandle = Json2Image.initContext();//底层上下文句柄
        }
        Json2Image.initLogger();
        WorkDirs dirs = createDirectories();
        Json2Image.getFontList(contextHandle,json, new File(dirs.fontsDir,"fonts.json").getAbsolutePath());
        CacheCleanupScheduler.scheduleCleanup(context);
        return instance;
    }

    @NonNull
    private static WorkDirs createDirectories() {
        // Layout is files/json2image with assets, fonts and result subdirectories, each ensured to
        // exist on every call.
        String workDir = new File(appContext.getFilesDir().getAbsolutePath()+"/json2image").getAbsolutePath();
        String assetsDir = new File(workDir,"assets").getAbsolutePath();
        String fontsDir = new File(workDir,"fonts").getAbsolutePath();
        String outDir = new File(workDir, "result").getAbsolutePath();

        FileUtils2.ensureDirectory(assetsDir);
        FileUtils2.ensureDirectory(fontsDir);
        FileUtils2.ensureDirectory(outDir);
        WorkDirs dirs = new WorkDirs(workDir, assetsDir, fontsDir, outDir);
        return dirs;
    }

    /**
     * 异步渲染指定ID的图片，并回调通知结果
     * @param json 原始设计稿json
     * @param id 设计稿图片id
     * @param callback 渲染结果回调
     */
    public void renderElement(String json, String id, RenderListener callback){
        try{
            // The output name is the md5 of the element id plus .png, so rendering the same id
            // again targets the same file.
            String eid = Md5Utils.md5(id);
            String fileSuffix = FormatType.PNG.getType();

            WorkDirs dirs = createDirectories();
            String outPath = new File(dirs.resultDir,  "/" + eid + "." + fileSuffix).getAbsolutePath();

            ((ThreadPoolExecutor) executor).execute(() -> {
                System.currentTimeMillis();
                float[] floats = Json2Image.asyncExecElement(
                        contextHandle,
                        json,
                        id,
                        dirs.assetsDir,
                        dirs.fontsDir,
                        outPath);
                // onSuccess runs on the executor thread, not on the caller's thread.
                callback.onSuccess(outPath, floats);
                System.currentTimeMillis();
            });
        } catch (Exception e) {
            Log.e("Engine", e.toString());
            callback.onError(e.getMessage());
        }
    }


    /**
     *工作目录
     */
    private static class WorkDirs {
        public final String assetsDir ;

        public final String fontsDir ;
        public final String resultDir;

        public WorkDirs(String workDir, String assetsDir, String fontsDir, String outDir) {
            this.assetsDir = assetsDir;
            this.fontsDir = fontsDir;
            this.resultDir = outDir;
        }
    }
}
