package file.export;

/**
 * The presenter side of the export directory screen as its views hold it; the views cast it to
 * {@link ExportDirPresenter} to call it.
 */
public interface ExportDirContract {
}
