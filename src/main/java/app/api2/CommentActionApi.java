/*
 * Retrofit declarations for acting on one comment. Both calls POST identical form-encoded fields
 * to comment.php and differ only in their Java name, so the server tells a vote from a delete by
 * the method string the caller passes.
 */
package app.api2;

import com.draverel.poisco.models.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentActionApi {

    /**
     * Returns an unsent Call; nothing goes out until it is executed or enqueued, and the reply is
     * decoded as a Message.
     */
    @POST("comment.php")
    @FormUrlEncoded
    Call<Message> voteComment(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("comment_id") int commentId
    );

    @POST("comment.php")
    @FormUrlEncoded
    Call<Message> deleteComment(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("comment_id") int commentId
    );
}
