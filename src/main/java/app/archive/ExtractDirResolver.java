/*
 * Holds extraction settings and maps an archive path to an output folder under the public download
 * path. The subfolder layout is chosen by dirType.
 */
package app.archive;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.compress.external.DirType;

import app.fileio2.FileUtils2;
import app.util5.StringUtils2;

import java.io.File;

public class ExtractDirResolver {
    public String sourcePath;
    public String outputDir;
    /** Output folder the user chose; blank = the folder resolveOutputDir picks from the directory type. */
    public String userDir;

    public boolean overwrite;
    public boolean keepStructure;
    public DirType dirType = DirType.Temp;
    public String password;
    public String archiveName;

    /**
     * Drops the last extension from the second part of the split: report.tar.gz becomes
     * report.tar. If the split returns null or the name is blank, no per-archive subfolder is
     * appended.
     */
    public String resolveOutputDir(String sourcePath) {
        String name = "";
        String[] ret = FileUtils2.splitParentAndName(sourcePath);
        if (ret != null) {
            name = ret[1];
            int idx = name.lastIndexOf('.');
            if (idx >= 0) {
                name = name.substring(0, idx);
            }
        }

        final String base = PathConfig.getPublicDownloadPath();

        // Formal and Temp append the bare name, and Temp nests it inside a hidden .Decompress/tmp
        // folder. Any other type appends the name plus an _ExtractedDir suffix. Every result ends
        // with a separator.
        switch (this.dirType) {
            case Formal: {
                String dir = base + File.separator + "QuarkArchive/";
                if (StringUtils2.isNotBlank(name)) {
                    dir += name + File.separator;
                }

                return dir;
            }
            case Temp: {
                String dir = base + File.separator + "QuarkArchive/.Decompress/tmp/";
                if (StringUtils2.isNotBlank(name)) {
                    dir += name + File.separator;
                }

                return dir;
            }
            default: {
                String dir = base + File.separator + "QuarkArchive/";
                if (StringUtils2.isNotBlank(name)) {
                    dir += name + "_ExtractedDir" + File.separator;
                }

                return dir;
            }
        }
    }

}
