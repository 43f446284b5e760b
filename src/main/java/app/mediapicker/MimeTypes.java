package app.mediapicker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME types of the media and document files the picker handles, by file extension. Used
 * when the platform's MimeTypeMap knows no type for an extension.
 */
public final class MimeTypes {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[][] pairs = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"heic", "image/heic"}, {"svg", "image/svg+xml"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mov", "video/quicktime"}, {"mkv", "video/x-matroska"},
                {"webm", "video/webm"}, {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"},
                {"wav", "audio/x-wav"}, {"ogg", "audio/ogg"}, {"amr", "audio/amr"},
                {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"txt", "text/plain"}, {"csv", "text/csv"}, {"rtf", "application/rtf"}, {"zip", "application/zip"},
        };
        for (String[] pair : pairs) {
            TYPES.put(pair[0], pair[1]);
        }
    }

    /** The type for an extension without its dot, in any case; null when unknown or null. */
    public static String fromExtension(String extension) {
        return extension == null ? null : TYPES.get(extension.toLowerCase(Locale.ROOT));
    }
}
