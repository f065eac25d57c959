/*
 * Decodes an image from a content URI, shows it, and keeps the decoded bitmap so that croppedImage
 * can cut the largest centred square from it.
 */
package com.draverel.poisco.ui.views.copper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for the avatar crop dialog: shows the picked image and gives its centre square.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var bitmap: Bitmap? = null

    fun setImageUriAsync(uri: Uri) {
        // Decoding runs on the calling thread. If openInputStream returns null or decoding fails,
        // bitmap becomes null, the view is cleared and croppedImage returns null.
        bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        setImageBitmap(bitmap)
    }

    val croppedImage: Bitmap?
        get() {
            val source = bitmap ?: return null
            val size = minOf(source.width, source.height)
            // For a 400x300 bitmap, size is 300 and the square starts at x 50, y 0, giving a
            // 300x300 centre crop.
            return Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        }
}
