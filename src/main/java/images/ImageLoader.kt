/*
 * Hands callers the shared Picasso instance through one static get.
 */
package images

import com.squareup.picasso.Picasso

object ImageLoader {
    @JvmStatic
    fun get(): Picasso = Picasso.get()
}
