/*
 * Static helpers that apply one bundled asset typeface to TextViews, passed in or looked up by id
 * in an Activity, and convert dp to pixels; each font call reloads the asset.
 */
package evretia.playzonestudio.applocker.lock.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class Utility {
    public static int int_lock = 0;
    public static final String DEV_ACC_NAME = "Acme Apps";

    public static void setFont(Activity mContext, TextView tv) {
        // createFromAsset throws a RuntimeException if the font asset cannot be read.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "MuseoSansCyrl.otf");
        tv.setTypeface(typeFace);
    }

    public static void setHeaderFont(Activity mContext, int textViewId) {
        // findViewById returns null when the id is not in the current layout, making the next line
        // throw, so call this after setContentView.
        TextView tv = (TextView) mContext.findViewById(textViewId);
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "MuseoSansCyrl.otf");
        tv.setTypeface(typeFace);
    }

    public static void setFont(Context mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "MuseoSansCyrl.otf");
        tv.setTypeface(typeFace);
    }

    public static void setHeaderFont(Context mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "MuseoSansCyrl.otf");
        tv.setTypeface(typeFace);
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The cast truncates, so 5 dp at density 1.5 gives 7.5, returned as 7.
        return (int) (dp * d.density);
    }
}
