/*
 * One Retrofit call to notifications.php that sends only the shared fields and decodes the reply
 * as a single Match, not a list.
 */
package app.api2;

import com.draverel.poisco.models.Match;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NotificationApi {

    @POST("notifications.php")
    @FormUrlEncoded
    Call<Match> getNotifications(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method
    );
}
