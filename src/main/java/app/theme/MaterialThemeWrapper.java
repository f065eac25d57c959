/*
 * Wraps a context with the theme overlay that materialThemeOverlay names, resolved from a view's
 * attributes, default style attribute and default style. With no overlay, or when the context is
 * already a ContextThemeWrapper on that same overlay, the context is returned as is. Otherwise the
 * new wrapper gets the view's theme attribute forced on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.R;
import androidx.appcompat.view.ContextThemeWrapper;

public final class MaterialThemeWrapper {

    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] OVERLAY_ATTRS = {com.draverel.poisco.R.attr.materialThemeOverlay};

    @NonNull
    public static Context wrap(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {

        TypedArray array = context.obtainStyledAttributes(
                attrs,
                OVERLAY_ATTRS,
                defStyleAttr,
                defStyleRes
        );

        // Index 0 is the only entry in OVERLAY_ATTRS, and a value of 0 means no overlay was found.
        // The array is recycled as soon as the id has been read.
        int themeOverlayResourceId = array.getResourceId(0, 0);
        array.recycle();

        boolean themePreviouslySet = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId;

        if (themeOverlayResourceId == 0 || themePreviouslySet) return context;

        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(context, themeOverlayResourceId);

        // Re-apply the view's own theme attribute on top of the overlay
        TypedArray themeArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);

        int androidTheme = themeArray.getResourceId(0, 0);
        int materialTheme = themeArray.getResourceId(1, 0);

        themeArray.recycle();

        // android:theme wins over the AppCompat theme attribute when both are set. A result of 0
        // means neither was set, and nothing is applied.
        int finalTheme = androidTheme != 0 ? androidTheme : materialTheme;

        if (finalTheme != 0) {
            // Passing true forces the style's values to replace those the overlay already set.
            contextThemeWrapper.getTheme().applyStyle(finalTheme, true);
        }

        return contextThemeWrapper;
    }
}
