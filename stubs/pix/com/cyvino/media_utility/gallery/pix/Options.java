// Stand-in for the options of the Pix picker fork (com.fxn.pix, vendored under this package; not
// in the tree, not served): what a Pix screen lists and how many paths it returns. Front camera,
// video limit and path are kept for the camera part of the original, which is not rebuilt here.
package com.cyvino.media_utility.gallery.pix;

import java.io.Serializable;
import java.util.ArrayList;

public class Options implements Serializable {
    public enum Mode { Picture, Video }

    private int requestCode;
    private int count = 1;
    private boolean frontfacing;
    private ArrayList<String> preSelectedUrls = new ArrayList<>();
    private int spanCount = 4;
    private Mode mode = Mode.Picture;
    private int videoDurationLimitinSeconds;
    private int screenOrientation;
    private String path;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    public Options setFrontfacing(boolean frontfacing) {
        this.frontfacing = frontfacing;
        return this;
    }

    public Options setPreSelectedUrls(ArrayList<String> preSelectedUrls) {
        this.preSelectedUrls = preSelectedUrls;
        return this;
    }

    public Options setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public Options setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public Options setVideoDurationLimitinSeconds(int videoDurationLimitinSeconds) {
        this.videoDurationLimitinSeconds = videoDurationLimitinSeconds;
        return this;
    }

    public Options setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public Options setPath(String path) {
        this.path = path;
        return this;
    }

    int getRequestCode() {
        return requestCode;
    }

    int getCount() {
        return count;
    }

    ArrayList<String> getPreSelectedUrls() {
        return preSelectedUrls;
    }

    int getSpanCount() {
        return spanCount;
    }

    Mode getMode() {
        return mode;
    }

    int getScreenOrientation() {
        return screenOrientation;
    }
}
