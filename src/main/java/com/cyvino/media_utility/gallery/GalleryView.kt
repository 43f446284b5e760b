package com.cyvino.media_utility.gallery

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.cyvino.media_utility.gallery.pix.Pix
import com.cyvino.media_utility.gallery.pix.a_2
import i.c_2
import app.mediapicker.o_2
import pickeroptions.options

class GalleryView: c_2() {

    /**
     * onActivityResult only accepts results carrying this code.
     */
    val requestCode: Int = 100
    var selectedPaths = ArrayList<String>()
    var isDarkMode = false
    var isImage = false


    fun launchPicker(isDarkMode: Boolean) {
        // isImage picks the Picture or the Video setup, which also differ in r and in folder path.
        options = when(isImage) {
            true -> a_2.h().o(requestCode).j(1).k(false).n(selectedPaths).q(4).l(a_2.a_3.Picture).r(30).p(1).m("/pix/images")
            false -> a_2.h().o(requestCode).j(1).k(false).n(selectedPaths).q(4).l(a_2.a_3.Video).r(600).p(1).m("/pix/video")
        }

        Pix.y0(this, options, isDarkMode)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // An OK result with no intent or no path list throws here. Only the first path is
            // returned.
            selectedPaths = data?.getStringArrayListExtra(Pix.H)!!
            val output = Intent()
            output.putExtra("path", selectedPaths[0])
            setResult(RESULT_OK, output)
        }
        // Runs for every result; unless setResult ran, the caller sees RESULT_CANCELED.
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(o_2.e)
        isDarkMode = intent.getBooleanExtra("isDarkMode", false)
        // Both extras default to false, so a missing isImage opens the video picker.
        isImage = intent.getBooleanExtra("isImage", false)
        launchPicker(isDarkMode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored. A grant reopens the picker with the options built in
        // launchPicker.
        if (requestCode == 9921) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, open the gallery
                Pix.y0(this, options, isDarkMode)
            } else {
                // Permission denied, tell the user and close
                Toast.makeText(this, "Approve permissions to open GalleryView", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }
}
