/*
 * Keeps one attachment map that every callback shares: onCreateView loads it in edit mode,
 * onActivityResult fills its file fields through keepFile, and save completes it. When the
 * attachment is new, save gives it an id. It then puts the map into a copy of the element's
 * attachment list, matched by id, and returns that list in the activity result. A file must be
 * chosen or captured before save accepts the attachment.
 */
package shared.common.core.screens.attachments.edit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.mediapicker.MediaFiles;
import app.mediapicker.MediaIntents;

/**
 * The attachment screen's body: a file chosen (CHOOSE_FILE) or a photo taken (CAPTURE_PHOTO) is
 * copied into the app's media folder for its kind, where the media sync uploads it from, and
 * gets a description. Save returns the attachment (POSITION) and the element's attachment list
 * with it added, or replaced when editing (ELEMENT_DATA), with RESULT_OK.
 */
public class AddEditAttachmentFragment extends Fragment {

    /**
     * The two request codes let onActivityResult tell a picked file from a camera photo.
     */
    public static final int CHOOSE_FILE = 2501;
    public static final int CAPTURE_PHOTO = 2502;

    public ArrayList<HashMap<String, String>> elementData = new ArrayList<>();
    public HashMap<String, String> attachment = new HashMap<>();
    public TextView fileNameText;
    public EditText descriptionText;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_edit_attachment, container, false);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        if (arguments.getSerializable("ELEMENT_DATA") != null) {
            // This cast is unchecked, so the argument is taken to be a list of string maps.
            elementData = (ArrayList<HashMap<String, String>>) arguments.getSerializable("ELEMENT_DATA");
        }
        if (arguments.getBoolean("KEY_IS_ATTACHMENT_IN_EDIT_MODE") && arguments.getSerializable("POSITION") != null) {
            // The map is copied so that edits do not change the map held in the arguments.
            attachment = new HashMap<>((HashMap<String, String>) arguments.getSerializable("POSITION"));
        }
        fileNameText = view.findViewById(R.id.txtAttachmentFile);
        descriptionText = view.findViewById(R.id.etAttachmentDescription);
        descriptionText.setText(attachment.get("description"));
        showFileName();
        view.findViewById(R.id.btnChooseFile).setOnClickListener(button ->
                startActivityForResult(MediaIntents.createFilePickerIntent(), CHOOSE_FILE));
        view.findViewById(R.id.btnCapturePhoto).setOnClickListener(button ->
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_PHOTO));
        view.findViewById(R.id.btnSaveAttachment).setOnClickListener(button -> save());
        return view;
    }

    private void showFileName() {
        String name = attachment.get("file_original_name");
        fileNameText.setText(TextUtils.isEmpty(name) ? getString(R.string.label_no_file_chosen) : name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the attachment as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == CHOOSE_FILE && data.getData() != null) {
                Uri uri = data.getData();
                String mimeType = MediaFiles.getMimeType(requireContext(), uri);
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                    keepFile(in, null, displayName(uri), mimeType);
                }
            } else if (requestCode == CAPTURE_PHOTO && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                keepFile(null, (Bitmap) data.getExtras().get("data"), "photo_" + ActivityUtils.generateUniqueId() + ".jpg", "image/jpeg");
            }
        } catch (IOException e) {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        showFileName();
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // An empty or missing display name also falls back to the URI's last path segment.
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no name from the provider: the URI's own is taken
        }
        return uri.getLastPathSegment();
    }

    /** Copies the stream (or the photo) into the media folder of its kind and records the file in the attachment. */
    private void keepFile(InputStream in, Bitmap photo, String originalName, String mimeType) throws IOException {
        // The MIME type picks the folder kind: "video/mp4" gives video, "application/pdf" gives
        // document, and null gives document.
        String type = mimeType == null ? "document" : mimeType.startsWith("image/") ? "image"
                : mimeType.startsWith("video/") ? "video" : mimeType.startsWith("audio/") ? "audio" : "document";
        // The extension is the text after the last dot: "report.final.pdf" gives "pdf", while
        // "notes" and "archive." both give "", and then no dot is added to the stored name.
        String extension = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.') + 1) : "";
        String folder = AppUtils.getMediaPath(requireContext(), type);
        AppUtils.createFolder(folder);
        // On disk the file takes a unique id as its name, while the name the user chose is kept
        // only in file_original_name.
        String fileName = ActivityUtils.generateUniqueId() + (extension.isEmpty() ? "" : "." + extension);
        File file = new File(folder + fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            if (photo != null) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // The stream is copied 8 KB at a time until read returns -1.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        attachment.put("file_name", fileName);
        attachment.put("file_original_name", originalName);
        attachment.put("file_path", file.getAbsolutePath());
        attachment.put("file_type", type);
        attachment.put("file_extension", extension);
        // The size is read after the output stream has closed, so it is the final byte count.
        attachment.put("file_size", String.valueOf(file.length()));
        attachment.put("isSync", "1");
    }

    public void save() {
        // Without a file path nothing is returned, and this applies in edit mode too.
        if (TextUtils.isEmpty(attachment.get("file_path"))) {
            Toast.makeText(requireContext(), R.string.alert_no_attachment_file, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a new attachment gets an id and a created_on value; an existing one keeps both.
        if (TextUtils.isEmpty(attachment.get("id"))) {
            // The upload worker takes the media id for its notification id, so it must fit an int.
            attachment.put("id", String.valueOf(Long.parseLong(ActivityUtils.generateUniqueId()) % Integer.MAX_VALUE));
            // created_on is formatted in UTC.
            attachment.put("created_on", AppUtils.formatDate(new Date(), "UTC", false));
        }
        attachment.put("description", descriptionText.getText().toString().trim());
        attachment.put("updated_from", "Device");
        attachment.put("updated_by_name", Pref.getInstance().getDeviceName());
        // The list is copied, so the list in the arguments keeps its size, though the maps inside
        // it are the same objects.
        ArrayList<HashMap<String, String>> attachments = new ArrayList<>(elementData);
        int index = -1;
        // When two entries share the id, the last one is replaced.
        for (int i = 0; i < attachments.size(); i++) {
            if (TextUtils.equals(attachments.get(i).get("id"), attachment.get("id"))) {
                index = i;
            }
        }
        // Whether an entry matched by id decides both replace versus append and the edit-mode flag
        // in the result, whatever flag came in.
        if (index >= 0) {
            attachments.set(index, attachment);
        } else {
            attachments.add(attachment);
        }
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // ELEMENT_ID and ELEMENT_TYPE go back exactly as they came in the arguments.
        Intent result = new Intent()
                .putExtra("ELEMENT_ID", arguments.getString("ELEMENT_ID"))
                .putExtra("ELEMENT_TYPE", arguments.getString("ELEMENT_TYPE"))
                .putExtra("KEY_IS_ATTACHMENT_IN_EDIT_MODE", index >= 0)
                .putExtra("POSITION", attachment)
                .putExtra("ELEMENT_DATA", attachments);
        requireActivity().setResult(Activity.RESULT_OK, result);
        requireActivity().finish();
    }
}
