// Stand-in for the Pix image picker library (com.fxn769:pix), which no registry serves: the picker's settings.
// The stand-in has no camera, so front facing, quality and pre-selected URLs are accepted and ignored.
package com.fxn.pix;

import android.content.pm.ActivityInfo;
import com.fxn.utility.ImageQuality;
import java.io.Serializable;
import java.util.ArrayList;

public class Options implements Serializable {
    public static final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    int requestCode, count = 1, screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    String path = "/DCIM/Camera";

    public static Options init() { return new Options(); }

    public Options setRequestCode(int requestCode) { this.requestCode = requestCode; return this; }
    public Options setCount(int count) { this.count = count; return this; }
    public Options setFrontfacing(boolean frontFacing) { return this; }
    public Options setImageQuality(ImageQuality quality) { return this; }
    public Options setPreSelectedUrls(ArrayList<String> urls) { return this; }
    public Options setScreenOrientation(int orientation) { screenOrientation = orientation; return this; }
    public Options setPath(String path) { this.path = path; return this; }
}
