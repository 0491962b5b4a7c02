// Stand-in for Facebook Audience Network's AdView: a banner view that stays collapsed until
// loadAd() has loaded it (on the main Looper), then takes the height of its AdSize.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final AdSize size;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                Log.e("AdView", "Banner not loaded: no placement id");
                return;
            }
            setMinimumHeight(Math.round(size.heightDp * getResources().getDisplayMetrics().density));
            requestLayout();
        });
    }
}
