// Stand-in for the ad network's loader: the ad network is not part of this project, so no ad is shown.
package com.britero.IndirectasFrases;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
