/*
 * Sorts a type string into an icon group with a fixed order of checks, where the first match wins,
 * so a string that fits two groups gets the earlier one.
 */
package filetype;

import java.util.Locale;

/**
 * Picks the icon for an attachment's type, given as an extension ("pdf", ".docx") or a MIME type
 * ("application/pdf", "image/png").
 */
public class FileTypes {

    public static FileIcon iconFor(String type) {
        if (type == null) {
            return FileIcon.OTHER;
        }
        // Trimming and lower-casing with Locale.ROOT make " .PDF" match the same way on any device
        // locale.
        String t = type.trim().toLowerCase(Locale.ROOT);
        // Only one leading dot is removed.
        if (t.startsWith(".")) {
            t = t.substring(1);
        }
        // Images are checked first, so any image/ MIME type is an image, whatever follows.
        if (t.startsWith("image/") || t.equals("jpg") || t.equals("jpeg") || t.equals("png") || t.equals("gif")
                || t.equals("bmp") || t.equals("webp")) {
            return FileIcon.IMAGE;
        }
        // endsWith catches application/pdf.
        if (t.equals("pdf") || t.endsWith("/pdf")) {
            return FileIcon.PDF;
        }
        // The Word MIME type for docx contains wordprocessing, so it lands here before the zip
        // check below could claim it.
        if (t.equals("doc") || t.equals("docx") || t.contains("msword") || t.contains("wordprocessing")) {
            return FileIcon.WORD;
        }
        if (t.equals("xls") || t.equals("xlsx") || t.equals("csv") || t.contains("excel") || t.contains("spreadsheet")) {
            return FileIcon.EXCEL;
        }
        if (t.equals("ppt") || t.equals("pptx") || t.contains("powerpoint") || t.contains("presentation")) {
            return FileIcon.PPT;
        }
        // contains("zip") also catches MIME types such as application/zip and
        // application/x-zip-compressed.
        if (t.equals("zip") || t.equals("rar") || t.equals("7z") || t.contains("zip") || t.contains("compressed")) {
            return FileIcon.ZIP;
        }
        // text/csv reaches this check and counts as text, since only the bare csv extension maps
        // to EXCEL.
        if (t.equals("txt") || t.startsWith("text/")) {
            return FileIcon.TEXT;
        }
        return FileIcon.OTHER;
    }
}
