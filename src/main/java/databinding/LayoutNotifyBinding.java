/*
 * Wraps an inflated notify layout and its btn_retry button. Instances come only from bind, since
 * the constructor is private.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.draverel.poisco.R;

/**
 * Hand-written view binding of the included layout_notify layout: its retry button.
 */
public final class LayoutNotifyBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final Button btnRetry;

    private LayoutNotifyBinding(@NonNull View rootView, @NonNull Button btnRetry) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNotifyBinding bind(@NonNull View rootView) {
        // LayoutNoResultBinding searches for the same R.id.btn_retry, so each binding must be
        // given its own included root; bound to a shared parent, both could find one button. A
        // missing button throws NullPointerException naming the id.
        Button btnRetry = ViewBindings.findChildViewById(rootView, R.id.btn_retry);
        if (btnRetry == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.btn_retry)));
        }
        return new LayoutNotifyBinding(rootView, btnRetry);
    }
}
