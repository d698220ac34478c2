package exportflow;

import com.alrivik.feature.study.edit.export.ExportContext;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;

/**
 * Produces the local files of one export type for a flow that then sends them elsewhere (scene 0:
 * to a PC, scene 1: as a share link). The files come back through the context's callback.
 */
public class ExportHelperFlow {

    private final PaperLocalExportManager.ExportInput input;

    private final int scene;

    public ExportHelperFlow(PaperLocalExportManager.ExportInput input, int scene) {
        this.input = input;
        this.scene = scene;
    }

    public static String getExportDir() {
        return PaperLocalExportManager.JpegExporter.getExportDirectory().getAbsolutePath();
    }

    public void start(ExportContext<ShareExportData> context) {
        PaperLocalExportManager.ExportHandler handler = createHandler(context.resultType);
        if (handler == null) {
            // Same code as the manager uses for a type without a handler.
            if (context.callback != null) {
                context.callback.onError(5, "not support " + context.resultType);
            }
            return;
        }
        handler.setTargetInfo(context.shareParam);
        handler.runExport(context.data, context.callback, context.dialogParam);
    }

    private PaperLocalExportManager.ExportHandler createHandler(IExportManager.ExportResultType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case JPEG:
                return new PaperLocalExportManager.JpegExporter(input);
            case LONG_JPEG:
                return new PaperLocalExportManager.LongJpegExporter(input);
            case PDF:
                return new PaperLocalExportManager.PdfExporter(true, input);
            case ORIGIN_PIC_PDF:
                return new PaperLocalExportManager.OriginPicPdfExporter(input);
            case ORIGIN_PIC_PDF_BIND:
                return new PaperLocalExportManager.OriginPicPdfBindExporter(input);
            case WORD:
                return new PaperLocalExportManager.WordExporter(input);
            case EXCEL:
                return new PaperLocalExportManager.ExcelExporter(input);
            default:
                return null;
        }
    }
}
