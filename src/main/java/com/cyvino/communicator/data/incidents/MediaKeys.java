/*
 * Holds shared string constants. They cover property names for media records, keys for
 * associated-person media, sync tag names, media type markers, file type markers and signature
 * metadata keys. Because it is an interface, every field is implicitly public static final, so
 * every user reads the same literal. Matching is by exact string, so the mix of snake_case and
 * camelCase spellings must be kept as written.
 */
package com.cyvino.communicator.data.incidents;

public interface MediaKeys {
    /**
     * MEDIA_KEY and MEDIA_SIGN_KEY are distinct strings, so entries stored under one are not found
     * under the other.
     */
    String MEDIA_KEY = "_media";
    String MEDIA_SIGN_KEY = "_signMedia";

    String MEDIA_DATA = "data";
    String MEDIA_ID = "id";
    String MEDIA_RECORD_ID = "record_id";
    String MEDIA_RECORD_NO = "record_no";
    String MEDIA_SECTION_ID = "section_id";
    String MEDIA_FIELD_ID = "field_id";
    String MEDIA_FIELD_TYPE = "field_type";
    String MEDIA_DIR_TYPE = "dir_type";
    String MEDIA_FORM_ID = "form_id";
    String MEDIA_PHYSICAL_FILE_NAME = "physical_file_name";
    String MEDIA_FILE_ORIGINAL_NAME = "file_original_name";
    String MEDIA_UPDATED_FROM = "updated_from";
    /**
     * This constant is a capitalised word rather than a snake_case key, and String.equals is
     * case-sensitive, so "device" would not match it.
     */
    String MEDIA_UPDATED_FROM_DEVICE = "Device";
    String MEDIA_UPDATED_BY_NAME = "updated_by_name";
    String MEDIA_UPDATED_BY_ID = "updated_by_id";
    String MEDIA_CREATED_ON = "created_on";
    String MEDIA_FILE_NAME = "file_name";
    String MEDIA_FILE_PATH = "file_path";
    String MEDIA_FILE_TYPE = "file_type";
    String MEDIA_FILE_SIZE = "file_size";
    String MEDIA_FILE_EXTENSION = "file_extension";
    String MEDIA_DOCUMENT_NAME = "document_name";
    String MEDIA_DOCUMENT_TYPE_ID = "document_type_id";
    String MEDIA_DOCUMENT_TYPE_NAME = "document_type_name";
    String MEDIA_THUMBNAIL = "thumbnail";
    String MEDIA_GRID_RECORD_ID = "grid_record_id";
    String MEDIA_EVENT_ID = "event_id";
    String MEDIA_DISCLAIMER_MESSAGE = "disclaimer_message";
    String MEDIA_SIGNED_BY = "signed_by";
    String MEDIA_INCIDENT_ID = "incident_id";
    String MEDIA_IS_SYNC = "isSync";
    String MEDIA_FACILITY_ID = "facility_id";

    String AP_MEDIA_FILE_PATH = "media_file";
    String AP_SIGNATURE = "signature";
    /**
     * AP_SIGNATURE, IS_SIGNATURE and SIGNATURE all hold "signature", so code comparing values
     * cannot tell which constant produced a key.
     */
    String IS_SIGNATURE = "signature";
    String AP_MEDIA_CREATE_THUMBNAIL = "create_thumbnail";
    String AP_MEDIA_MODULE_ID = "module_id";
    /**
     * AP_MEDIA_MODULE_ID and MEDIA_MODULE_ID are the same string and are interchangeable at
     * runtime.
     */
    String MEDIA_MODULE_ID = "module_id";


    /**
     * Both tag constants equal their own constant names.
     */
    String SYNC_MEDIA_TAG = "SYNC_MEDIA_TAG";
    String SYNC_REQUEST_MEDIA_TAG = "SYNC_REQUEST_MEDIA_TAG";
    String UN_SYNC_AP_MEDIA = "un_sync_ap_media";
    String UN_SYNC_AP_INC_MEDIA = "un_sync_ap_inc_media";


    /**
     * Camel-cased, unlike the snake_case record keys above it, so it must be spelled exactly this
     * way where it is read or written.
     */
    String MEDIA_TYPE = "mediaType";

    String MEDIA_TYPE_ELEMENT = "media_element";
    String MEDIA_TYPE_GRID = "media_grid";
    String MEDIA_TYPE_SIGNATURE_GRID = "signature_grid";
    String MEDIA_TYPE_SIGNATURE_ELEMENT= "signature_element";
    String MEDIA_TYPE_SIGNATURE_COMMENT= "signature_comment";

    String MEDIA_THUMBNAIL_PREVIEW = "thumbnailPreview";

    String FILE_TYPE_DOCUMENT = "document";
    String FILE_TYPE_IMAGE = "image";
    String FILE_TYPE_VIDEO = "video";
    String FILE_TYPE_AUDIO = "audio";
    String FILE_TYPE_WORD = "doc";
    String FILE_TYPE_POWER_POINT = "ppt";
    String FILE_TYPE_POWER_POINT_2 = "odp";
    String FILE_TYPE_EXCEL = "xl";
    /**
     * Unlike the other FILE_TYPE values, which are short words or fragments such as "doc" or "xl",
     * this is a full MIME type string, so a check must use whichever form the compared value
     * actually has.
     */
    String FILE_TYPE_PDF = "application/pdf";

    String DATA_URL = "dataURL";

    String SIGNATURE = "signature";
    String SIGNATURE_LOCAL_PATH = "signatureLocalPath";
    String SIGNATURE_THUMBNAIL = "signatureThumbnail";
    // SIGNATURE METADATA
    String SIGN_BY = "signedBy";
    String DISCLAIMER_MESSAGE = "disclaimerMessage";
}
