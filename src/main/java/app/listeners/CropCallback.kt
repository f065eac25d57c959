/*
 * Callback receiving the bitmap produced by a crop.
 */
package app.listeners

import android.graphics.Bitmap

interface CropCallback {
    fun onCropped(bitmap: Bitmap)
}
