/*
 * Opens the Pix picker for a single image or video as soon as the activity is created, then hands
 * the chosen path back to its caller. The caller sets the "isDarkMode" and "isImage" extras.
 * onCreate reads them and launchPicker stores its choice in the shared options before starting
 * Pix. onActivityResult returns the path as "path" and always finishes. Granting permission
 * request 9921 restarts the picker with those same options.
 */
package com.cyvino.media_utility.gallery

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.cyvino.media_utility.gallery.pix.Pix
import com.cyvino.media_utility.gallery.pix.Options
import androidx.appcompat.app.AppCompatActivity
import app.mediapicker.R
import pickeroptions.options

class GalleryView: AppCompatActivity() {

    /**
     * Tag that onActivityResult matches against the Pix result.
     */
    val requestCode: Int = 100
    /**
     * Sent to Pix as pre-selected items, then replaced by the returned paths.
     */
    var selectedPaths = ArrayList<String>()
    var isDarkMode = false
    var isImage = false


    fun launchPicker(isDarkMode: Boolean) {
        // isImage picks the Picture or the Video setup, which also differ in the video limit and
        // in folder path.
        options = when(isImage) {
            true -> Options.init().setRequestCode(requestCode).setCount(1).setFrontfacing(false).setPreSelectedUrls(selectedPaths).setSpanCount(4).setMode(Options.Mode.Picture).setVideoDurationLimitinSeconds(30).setScreenOrientation(1).setPath("/pix/images")
            false -> Options.init().setRequestCode(requestCode).setCount(1).setFrontfacing(false).setPreSelectedUrls(selectedPaths).setSpanCount(4).setMode(Options.Mode.Video).setVideoDurationLimitinSeconds(600).setScreenOrientation(1).setPath("/pix/video")
        }

        Pix.start(this, options, isDarkMode)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a foreign request code finishes without setResult, so the caller
        // sees RESULT_CANCELED.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Throws if a successful result arrives without data.
            selectedPaths = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)!!
            val output = Intent()
            // Only the first path is returned; setCount(1) limits the pick to one item.
            output.putExtra("path", selectedPaths[0])
            setResult(RESULT_OK, output)
        }
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_view)
        isDarkMode = intent.getBooleanExtra("isDarkMode", false)
        isImage = intent.getBooleanExtra("isImage", false)
        launchPicker(isDarkMode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored here.
        if (requestCode == 9921) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, open the gallery
                Pix.start(this, options, isDarkMode)
            } else {
                // Permission denied, tell the user and close
                Toast.makeText(this, "Approve permissions to open GalleryView", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }
}
