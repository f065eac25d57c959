/*
 * Holds the crop dialog's root layout, save button and CropImageView. The public constructor
 * stores views the caller has already found, with no lookup or null check of its own.
 */
package app.databinding;

import android.widget.Button;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.draverel.poisco.ui.views.copper.CropImageView;

public final class CropDialogBinding {
    private final ConstraintLayout rootView;
    public final Button btnSave;
    public final CropImageView cimgAvatar;

    public CropDialogBinding(ConstraintLayout rootView, Button btnSave, CropImageView cimgAvatar) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.cimgAvatar = cimgAvatar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
