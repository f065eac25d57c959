/*
 * Holds the views of the comment box under one root. bind looks up each child by ID through find
 * and hands the views to the private constructor, so a binding can only be built once every view
 * has been found. Callers then reach the views through the public final fields and getRoot.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.draverel.poisco.R;

/**
 * Hand-written view binding of the comment box layout (included in activity_match_live and
 * activity_animation).
 */
public final class CommentLayoutBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final EditText editComment;
    /**
     * Typed as a plain View, so any view class carrying this ID will bind.
     */
    @NonNull
    public final View btnSend;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final ViewGroup layoutLoginPrompt;
    @NonNull
    public final RecyclerView recyclerComments;

    private CommentLayoutBinding(@NonNull View rootView, @NonNull EditText editComment,
            @NonNull View btnSend, @NonNull Button btnLogin, @NonNull ViewGroup layoutLoginPrompt,
            @NonNull RecyclerView recyclerComments) {
        this.rootView = rootView;
        this.editComment = editComment;
        this.btnSend = btnSend;
        this.btnLogin = btnLogin;
        this.layoutLoginPrompt = layoutLoginPrompt;
        this.recyclerComments = recyclerComments;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Casts each found view to its field type. A view that has the right ID but a different class
     * fails here with ClassCastException.
     */
    @NonNull
    public static CommentLayoutBinding bind(@NonNull View rootView) {
        return new CommentLayoutBinding(rootView,
                (EditText) find(rootView, R.id.edit_comment),
                find(rootView, R.id.btn_send),
                (Button) find(rootView, R.id.btn_login),
                (ViewGroup) find(rootView, R.id.layout_login_prompt),
                (RecyclerView) find(rootView, R.id.recycler_comments));
    }

    /**
     * Returns the view with this ID under rootView. When the ID is missing it throws
     * NullPointerException naming the resource, so bind never stores a null.
     */
    private static View find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
