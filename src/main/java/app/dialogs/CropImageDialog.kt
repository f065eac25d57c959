/*
 * Shows a dialog in which the image at the given Uri is loaded into a CropImageView and, on save,
 * the cropped image is passed to callback. The constructor looks up each required child of the
 * inflated layout, throwing a NullPointerException that names a missing resource, and wraps the
 * views in binding, which CropSaveClickListener reads when save is pressed.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.CropDialogBinding
import app.listeners.CropCallback
import com.draverel.poisco.R
import com.draverel.poisco.UpdateInfoActivity
import com.draverel.poisco.ui.views.copper.CropImageView

class CropImageDialog(context: UpdateInfoActivity, uri: Uri) : Dialog(context) {

    var callback: CropCallback? = null
    val binding: CropDialogBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Transparent window background so only the layout's own shape shows around the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = layoutInflater.inflate(R.layout.dialog_crop_image, null, false)
        val btnSave = ViewBindings.findChildViewById<Button>(view, R.id.btn_save)
            ?: throw missingView(view, R.id.btn_save)
        val cimgAvatar = ViewBindings.findChildViewById<CropImageView>(view, R.id.cimg_avatar)
            ?: throw missingView(view, R.id.cimg_avatar)
        // tv_avatar is only checked for presence; it is not stored in binding.
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_avatar)
            ?: throw missingView(view, R.id.tv_avatar)
        val root = view as ConstraintLayout
        binding = CropDialogBinding(root, btnSave, cimgAvatar)
        setContentView(root)
        cimgAvatar.setImageUriAsync(uri)
        btnSave.setOnClickListener(CropSaveClickListener(this))
    }

    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
