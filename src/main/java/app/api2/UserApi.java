/*
 * Retrofit declarations for user accounts. Every call except the upload posts form-encoded fields
 * to user.php, so the method string the caller passes selects registration, lookup, login or an
 * update. The upload sends a single multipart part to user_upload.php with none of the shared
 * fields. Login and the two profile updates decode a MessageUser, and the other calls decode a
 * Message.
 */
package app.api2;

import com.draverel.poisco.models.Message;
import com.draverel.poisco.models.MessageUser;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserApi {

    /**
     * Unlike the other user.php calls, registration and login send no user_id field.
     */
    @FormUrlEncoded
    @POST("user.php")
    Call<Message> registerUser(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("name") String name,
            @Field("email") String email,
            @Field("password") String password,
            @Field("phone") String phoneNumber
    );

    /**
     * Sends both a user_id and the email being looked up.
     */
    @FormUrlEncoded
    @POST("user.php")
    Call<Message> getUserByEmail(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("user.php")
    Call<MessageUser> loginUser(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("email") String email,
            @Field("password") String password
    );

    /**
     * Sends old_password and password along with name, email and phone. updateUserContact below is
     * the same request without the two password fields.
     */
    @FormUrlEncoded
    @POST("user.php")
    Call<MessageUser> updateUserProfile(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("name") String name,
            @Field("email") String email,
            @Field("old_password") String oldPassword,
            @Field("password") String password,
            @Field("phone") String phoneNumber
    );

    @FormUrlEncoded
    @POST("user.php")
    Call<MessageUser> updateUserContact(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("name") String name,
            @Field("email") String email,
            @Field("phone") String phoneNumber
    );

    /**
     * Sends avatar as a string form field; binary content goes through the multipart call below.
     */
    @FormUrlEncoded
    @POST("user.php")
    Call<Message> updateAvatar(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("avatar") String avatar
    );

    /**
     * Takes one prebuilt MultipartBody.Part. No package, version, user or method fields are added
     * here, so the request carries only what the caller puts in that part.
     */
    @Multipart
    @POST("user_upload.php")
    Call<Message> uploadUserFile(
            @Part MultipartBody.Part part
    );
}
