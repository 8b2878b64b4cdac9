/*
 * Maps the extension FileUtils finds in a file name to the upper-case label and the drawable that
 * a file row shows. Matching ignores case, so "Report.PDF" gets the label "PDF" and the PDF icon.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;
import com.welrorio.im.chat.R;

import java.util.Locale;

/** A file's type, from the extension of its name: the label and icon a file row shows. */
public class FileTypeUtil {

    /**
     * Uses Locale.ROOT so the label does not depend on the device language: "zip" always becomes
     * "ZIP", even under a Turkish locale where a plain toUpperCase would turn the i into a dotted
     * capital.
     */
    public static String getExtensionText(String name) {
        return FileUtils.getFileExtension(name).toUpperCase(Locale.ROOT);
    }

    /**
     * Lower-cases the same way, so "JPG" and "jpg" reach the same case; any extension not listed
     * falls to the generic icon.
     */
    public static int getIconRes(String name) {
        switch (FileUtils.getFileExtension(name).toLowerCase(Locale.ROOT)) {
            case "pdf":
                return R.drawable.ic_file_pdf;
            case "doc": case "docx": case "txt": case "rtf":
                return R.drawable.ic_file_doc;
            case "xls": case "xlsx": case "csv":
                return R.drawable.ic_file_sheet;
            case "jpg": case "jpeg": case "png": case "gif": case "webp":
                return R.drawable.ic_file_image;
            case "mp4": case "mov": case "avi": case "mkv":
                return R.drawable.ic_file_video;
            case "mp3": case "wav": case "aac": case "amr": case "m4a":
                return R.drawable.ic_file_audio;
            case "zip": case "rar": case "7z": case "gz":
                return R.drawable.ic_file_zip;
            default:
                return R.drawable.ic_file_other;
        }
    }
}
