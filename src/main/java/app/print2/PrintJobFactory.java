/*
 * Maps a print item to a task by its runtime type. Image items become an ImageListPrintJob over
 * their image paths, URL items a PdfPathJob, and PDF items a PdfPrintTask built on their source
 * string.
 */
package app.print2;

import print2.ImagePrintItem;
import print2.PdfPrintItem;
import print2.PrintItem;
import print2.UrlPrintItem;

import com.alrivik.feature.study.print.sdk.IPrinter;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;

import java.util.List;

/**
 * 根据打印的数据类型创建打印任务。
 */
public class PrintJobFactory {

    public static PrintTask createJob(IPrinter printer, PrintItem item, PrintConfig config, PrintCallback2 callback) {

        if (item instanceof ImagePrintItem) {
            List<String> paths = ((ImagePrintItem) item).getImagePaths();
            return new ImageListPrintJob(printer, paths, config, callback);
        } else if (item instanceof UrlPrintItem) {
            String url = ((UrlPrintItem) item).getUrl();
            return new PdfPathJob(printer, url, config, callback);
        } else if (item instanceof PdfPrintItem) {
            String url = ((PdfPrintItem) item).getSource();
            return new PdfPrintTask(printer, url, config, callback);
        }
        // Any other item type, or a null item, yields null, so callers must check the result
        // before calling start.
        return null;
    }
}
