/*
 * Starts the banner ad on the first global layout pass only; the atomic getAndSet(true) on
 * adsReady makes later passes do nothing.
 */
package app.listeners

import android.view.ViewTreeObserver

import com.draverel.poisco.InformationActivity

class InformationLayoutListener(val activity: InformationActivity): ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        if(!activity.adsReady.getAndSet(true)){
            activity.initBannerAd();
        }
    }

}
