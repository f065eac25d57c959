/*
 * Save handler that passes the cropped image, if there is one, to the dialog's callback and then
 * always dismisses the dialog.
 */
package app.dialogs

import android.view.View

class CropSaveClickListener(val dialog: CropImageDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.binding.cimgAvatar.croppedImage ?.let {
            dialog.callback ?.onCropped(it)
        }
        dialog.dismiss()
    }
}
