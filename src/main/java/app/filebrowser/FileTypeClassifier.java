/*
 * Maps a file name to a small type code by its extension: 4 image, 3 audio, 2 video, 1 apk, 5
 * document, 7 archive, 0 anything else. These codes match the keys FileIconResolver's icon table
 * uses for the same categories.
 */
package app.filebrowser;

import app.util5.StringUtils2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class FileTypeClassifier {
    private static HashSet<String> apkExtensions = new HashSet<>(Arrays.asList(new String[]{"apk"}));
    private static HashSet<String> videoExtensions = new HashSet<>(
            Arrays.asList(new String[]{"mp4", "wmv", "rm", "rmvb", "mpeg", "mpg",
                    "avi", "mov", "asf", "3gp", "flv", "mkv", "f4v", "vob", "swf", "vdat", "m3u8"}));
    private static HashSet<String> audioExtensions = new HashSet<>(
            Arrays.asList(new String[]{"mp3", "wma", "wav", "ape", "ogg", "acc", "flac", "mmf", "amr"}));
    private static HashSet<String> imageExtensions = new HashSet<>(
            Arrays.asList(new String[]{"png", "jpg", "jpeg", "gif", "tif", "bmp"}));
    private static HashSet<String> documentExtensions = new HashSet<>(
            Arrays.asList(new String[]{"doc", "docx", "chm", "txt", "xls", "pdf", "ppt", "xlsx", "pptx", "epub", "umd",
                    "html", "xhtml"}));
    private static HashSet<String> archiveExtensions = new HashSet<>(
            Arrays.asList(new String[]{"rar", "zip", "7z", "iso", "bz2", "7-zip"}));
    private static HashSet<String> systemDocExtension = new HashSet<>(
            Arrays.asList(new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"}));
    private static HashSet<String> webPageExtension = new HashSet<>(
            Arrays.asList(new String[]{"mht", "html", "htm"}));
    private static HashSet<String> musicPrivateExtension = new HashSet<>(
            Arrays.asList(new String[]{"private"}));

    public static Byte classify(String fileName) {
        Byte otherType = (byte) 0;
        if (StringUtils2.isBlank(fileName)) {
            return otherType;
        }
        // Takes the text after the last dot, or the whole name when there is no dot. If
        // lowercasing leaves it equal to the input, as with notes, the name counts as having no
        // extension and gives 0.
        String lowerCase = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
        // The sets are checked in the order image, audio, video, apk, document, archive. For
        // example, /x/Movie.MKV yields mkv and so 2, while htm is in none of these sets and yields
        // 0.
        return fileName.equals(lowerCase) ? otherType :
                imageExtensions.contains(lowerCase) ? (byte) 4 :
                        audioExtensions.contains(lowerCase) ? (byte) 3 :
                                videoExtensions.contains(lowerCase) ? (byte) 2 :
                                        apkExtensions.contains(lowerCase) ? (byte) 1 :
                                                documentExtensions.contains(lowerCase) ? (byte) 5 :
                                                        archiveExtensions.contains(lowerCase) ?
                                                                (byte) 7 :
                                                                otherType;
    }
}
