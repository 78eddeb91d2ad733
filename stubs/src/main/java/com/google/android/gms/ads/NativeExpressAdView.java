// Stand-in for the ads SDK's native ad view: an empty view that loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    /**
     * XML adSize and adUnitId are ignored.
     */
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad content, so the view wraps to nothing and leaves the screen to the app.
        setMeasuredDimension(0, 0);
    }
}
