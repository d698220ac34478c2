/*
 * Runs the MC3 case. start takes the import files and the export directory from the case extras
 * and passes them to processJpegFiles through ThreadManager.execute. processJpegFiles turns each
 * file into a cached image entry and a new page, then adds all pages to the document in one
 * request. It then posts five filter-change tasks and an ExportTask on the processor's
 * delayHandler, and flushes the handler once at the end. All of these tasks share the processor
 * and the first page, and the export is checked against expectations keyed by page id.
 */
package app.study.batch;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModel.PageModelWrapper;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest.PaperUpdateRequestBuilder;
import com.alrivik.feature.study.edit.result.test.DelayActionHandler;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseExtras;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseInfo;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.export.ResultExporter;
import scan.verify.ImageExpectation;
import scan.verify.ResultVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 频繁切换滤镜测试用例（MC3）。
 * <p>
 * 核心流程：
 * <ol>
 *   <li>基于导入的 File 列表创建新页面并加入文档；</li>
 *   <li>依次通过延迟任务切换滤镜：灰度 → 增亮 → 灰度 → 省墨 → 工作场景；</li>
 *   <li>构建校验参数并调用 {@link ResultExporter#export} 执行导出。</li>
 * </ol>
 *
 * @see AbstractEditTask
 * @see PaperFilterType
 * @see ResultExporter
 */
public class BatchFilterProcessor extends AbstractEditTask {

    /**
     * 构造方法，初始化当前测试用例的名称、键与摘要。
     */
    public BatchFilterProcessor() {
        // The case key MC3 is also the folder name that processJpegFiles appends to the export
        // directory.
        info = new CaseInfo("MC3:频繁切换滤镜", "MC3");
        // The summary is built by concatenation, which gives two newline-terminated lines, one per
        // step.
        info.summary = "（1）change filter multi times\n";
        info.summary += "（2）export\n";
    }

    /** 用例信息：名称 "MC3:频繁切换滤镜"，键 "MC3" */
    private final CaseInfo info;

    /**
     * 处理导入的文件列表，执行频繁切换滤镜测试的核心流程。
     * <p>
     * 首先初始化文档，将每个输入文件封装为页面并批量加入文档；
     * 随后通过延迟任务连续切换 5 次滤镜，最后构建校验参数并调度导出。
     *
     * @param processor    当前处理器实例
     * @param exportDir    导出目录，其后会拼接用例键
     * @param listener     进度回调监听器
     * @param files        待处理的文件列表
     */
    public static void processJpegFiles(BatchFilterProcessor processor, String exportDir, ProcessListener listener, List<File> files) {
        // This runs before the loop, which reads processor.documentModel to get each page's state
        // holder.
        processor.initDocument();
        // Each case exports into its own subfolder, so a base of out becomes out/MC3.
        exportDir = exportDir + "/" + processor.info.caseKey;
        listener.onMessage("start process jpeg files:" + files.size());
        List<PaperPageModel> papers = new ArrayList<>();
        // Both maps are keyed by page id and keep the order of the files. resultExpectations gets
        // null placeholders here, which are replaced once the shared expectation is built.
        LinkedHashMap<String, File> resultFiles = new LinkedHashMap<>();
        LinkedHashMap<String, ImageExpectation> resultExpectations = new LinkedHashMap<>();
        // This holds the first page created, and every filter task receives it. It stays null if
        // files is empty.
        PaperPageModelInternal page0 = null;
        for (File file : files) {
            // 创建缓存条目，记录源文件路径并放入缓存
            CacheItem.SmartImageCache item = new CacheItem.SmartImageCache();
            item.setPath(file.getPath());
            // The page refers to its source image through this entry's key, which is passed to
            // setCacheId below.
            CacheManager.getInstance().getCacher().put(item);
            // 基于文档模型构建新页面
            PageModelWrapper pageModelWrapper = new PageModelWrapper(processor.documentModel.getPageStateHolder());
            pageModelWrapper.setCacheId(item.getKey());
            pageModelWrapper.setFilterType(new PaperFilterType(true, 5));
            pageModelWrapper.setPageStatus(new CropRect(null, 1));
            pageModelWrapper.setCropInfo(new Rotation2(true, 0));
            pageModelWrapper.setPaperId("shoot");
            pageModelWrapper.setHasWatermark(true);
            pageModelWrapper.setSplitEnabled(true);
            PaperPageModel page = pageModelWrapper.getPageModel();
            papers.add(page);
            // The page id keys both maps. If two pages had the same id, the later file would
            // replace the earlier entry in place.
            String md5 = ((PaperPageModelInternal) page).getId();
            resultFiles.put(md5, file);
            resultExpectations.put(md5, null);
            if (page0 == null) {
                page0 = (PaperPageModelInternal) page;
            }
        }
        // 把新页面批量加入文档
        PaperUpdateRequestBuilder updateRequestBuilder = new PaperUpdateRequestBuilder();
        updateRequestBuilder.setPages(papers);
        updateRequestBuilder.setNeedRefresh(true);
        AddPagesRequest request = updateRequestBuilder.build();
        // All pages go in one AddPagesRequest with refresh requested, and this is submitted before
        // any task below is posted.
        processor.imageOperator.applyUpdate(request);
        // 配置导出期望，题材随各次滤镜切换同步修改
        ImageExpectation expectation = new ImageExpectation();
        expectation.handwriting = true;
        expectation.watermark = true;
        expectation.autoRotate = true;
        expectation.autoCrop = true;
        expectation.genre = "grayscaling";
        GrayscaleFilterTaskAlt grayscaleFilterTask = new GrayscaleFilterTaskAlt(processor, listener, page0);
        ExecutorService service = ThreadManager.getExecutorService();
        DelayActionHandler delayHandler = processor.delayHandler;
        // Tasks are posted in this order: grayscale, brightening, grayscale, toner saving, work
        // scene. Their delays are 1000, 1000, 0, 0 and 1000 ms.
        delayHandler.postDelayed(grayscaleFilterTask, 1000, service);
        expectation.genre = "brightening";
        delayHandler.postDelayed(new BrighteningTask(processor, listener, page0), 1000, ThreadManager.getExecutorService());
        expectation.genre = "grayscaling";
        delayHandler.postDelayed(new GrayscaleTask(processor, listener, page0), 0, ThreadManager.getExecutorService());
        expectation.genre = "toner_saving";
        delayHandler.postDelayed(new TonerSavingTask(processor, listener, page0), 0, ThreadManager.getExecutorService());
        expectation.genre = "work_scene";
        delayHandler.postDelayed(new WorkSceneTask(processor, listener, page0), 1000, ThreadManager.getExecutorService());

        // 每个页面都使用同一份导出期望
        ResultVerifier verifyParams = (new ResultVerifier());
        // Every key is pointed at the same expectation object. Replacing values of existing keys
        // does not change the map's structure, so this is allowed while iterating keySet.
        for (String key : resultExpectations.keySet()) {
            resultExpectations.put(key, expectation);
        }
        verifyParams.setResultFiles(resultFiles);
        verifyParams.setExpectations(resultExpectations);
        // 注册延迟导出任务，在滤镜切换任务之后执行导出
        ResultExporter exporter0 = new ResultExporter(processor.imageOperator, exportDir);
        // The export is posted after all five filter tasks, and FirstExportListener forwards its
        // progress and result to listener.
        processor.delayHandler.postDelayed(new ExportTask(processor, exporter0, verifyParams, listener), 1000, ThreadManager.getExecutorService());
        processor.delayHandler.flush();

    }

    /**
     * 从 {@link CaseExtras} 中取出导入文件列表 {@code import_files} 和导出目录 {@code export_dir}，
     * 交给 {@link ThreadManager} 执行 {@link #processJpegFiles}。
     *
     * @param extras   用例额外参数，包含导入文件列表和导出目录
     * @param listener 进度回调监听器
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener listener) {
        // These casts are unchecked. import_files must hold a List of File and export_dir a
        // String, or a ClassCastException is thrown.
        List<File> resourceFiles = (List<File>) extras.extras.get("import_files");
        String exportDir = (String) extras.extras.get("export_dir");
        // The page work is handed to ThreadManager.execute instead of running in start, and the
        // captured values are used.
        ThreadManager.execute(() -> {
            processJpegFiles(BatchFilterProcessor.this, exportDir, listener, resourceFiles);
        });
    }

    /**
     * 获取当前用例的信息对象。
     *
     * @return 包含用例名称、键和摘要的 {@link CaseInfo}
     */
    @Override
    public CaseInfo getInfo() {
        return info;
    }

}
