// Stand-in for the screen of the Pix picker fork (com.fxn.pix, vendored under this package; not in
// the tree, not served): lists the device's pictures or videos, as the media store holds them,
// newest first, in a grid; a tap picks a path, and once the options' count is picked the paths go
// back under IMAGE_RESULTS. The original's camera preview (a device) is not rebuilt.
package com.cyvino.media_utility.gallery.pix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Pix extends AppCompatActivity {
    public static final String IMAGE_RESULTS = "image_results";
    /** The code under which the read permission is asked of the calling activity. */
    public static final int REQUEST_CODE_PERMISSION = 9921;

    private Options options;
    private final ArrayList<String> selected = new ArrayList<>();

    /**
     * Opens the picker for the options' request code, or, while the media can't be read, asks the
     * activity for the permission instead; the activity starts again once it is granted.
     */
    public static void start(Activity activity, Options options, boolean darkMode) {
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE
                : options.getMode() == Options.Mode.Video ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSION);
            return;
        }
        Intent intent = new Intent(activity, Pix.class).putExtra("options", options).putExtra("darkMode", darkMode);
        activity.startActivityForResult(intent, options.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (Options) getIntent().getSerializableExtra("options");
        setRequestedOrientation(options.getScreenOrientation());
        selected.addAll(options.getPreSelectedUrls());
        RecyclerView grid = new RecyclerView(this);
        grid.setBackgroundColor(getIntent().getBooleanExtra("darkMode", false) ? Color.BLACK : Color.WHITE);
        grid.setLayoutManager(new GridLayoutManager(this, options.getSpanCount()));
        grid.setAdapter(new MediaAdapter(queryMedia()));
        setContentView(grid);
    }

    private List<String> queryMedia() {
        Uri uri = options.getMode() == Options.Mode.Video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    private void pick(String path) {
        if (!selected.remove(path)) {
            selected.add(path);
        }
        if (selected.size() >= options.getCount()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, selected));
            finish();
        }
    }

    /** One square cell a path; a picked path is shown faded. */
    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> paths;

        MediaAdapter(List<String> paths) {
            this.paths = paths;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView cell = new ImageView(parent.getContext());
            int size = getResources().getDisplayMetrics().widthPixels / options.getSpanCount();
            cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setPadding(2, 2, 2, 2);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = paths.get(position);
            ImageView cell = (ImageView) holder.itemView;
            cell.setContentDescription(path);
            cell.setAlpha(selected.contains(path) ? 0.5f : 1f);
            Glide.with(cell).load(new File(path)).into(cell);
            cell.setOnClickListener(view -> {
                pick(path);
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
}
