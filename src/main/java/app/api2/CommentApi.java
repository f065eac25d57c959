/*
 * Retrofit declarations for listing and posting comments on comment.php, plus a helper that fills
 * in the fixed fields for the list call. Every request carries package name, version code, user
 * id, OS type and a method string. Both calls share one path, so the method string is what tells
 * them apart.
 */
package app.api2;

import com.draverel.poisco.models.Comment;
import com.draverel.poisco.models.Method;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentApi {

    @POST("comment.php")
    @FormUrlEncoded
    Call<List<Comment>> getComments(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("last_comment_id") int lastCommentId,
            @Field("match_id") int matchId
    );

    /**
     * Sends the comment text as a plain content form field and decodes the reply as a single
     * Comment.
     */
    @POST("comment.php")
    @FormUrlEncoded
    Call<Comment> postComment(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("content") String content,
            @Field("match_id") int matchId
    );

    final class CommentListFetcher {

        public static Call<List<Comment>> fetchComments(
                CommentApi api,
                int userId,
                int lastCommentId,
                int matchId
        ) {
            // Pins the package name, version code 15 and type_os 0, and takes the method string
            // from Method.GET_LIST_COMMENT. Callers supply only the user id, last-comment id and
            // match id.
            return api.getComments(
                    "com.draverel.poisco",
                    15,
                    userId,
                    0,
                    Method.GET_LIST_COMMENT.toString(),
                    lastCommentId,
                    matchId
            );
        }
    }
}
