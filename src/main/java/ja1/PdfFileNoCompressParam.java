package ja1;

/**
 * What opens the PDF no-compress page (MessageIds.MSG_SHOW_PDF_FILE_NO_COMPRESS, message.obj).
 * The page reads nothing from it yet.
 */
public class PdfFileNoCompressParam {
}
