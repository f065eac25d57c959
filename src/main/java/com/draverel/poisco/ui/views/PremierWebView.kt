/*
 * A WebView that asks its parents not to intercept touches on each touch event it receives, so
 * gestures inside the page stay with the web view.
 */
package com.draverel.poisco.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class PremierWebView : WebView {

    /**
     * Each constructor throws if it is given a null context.
     */
    constructor(context: Context?) : super(context!!) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Keep parent views from intercepting this view's touch events.
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }

}
