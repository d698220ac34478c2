package fileinfo;

/**
 * Host service that tells the KMP modules what a local path is (FileTypeResolver: 0 missing,
 * 1 file, 2 directory, 3 unreadable). InitRegisterServicesTask registers it with the ServiceLocator.
 */
public interface FileTypeChecker {
    int getFileType(String filePath);
}
