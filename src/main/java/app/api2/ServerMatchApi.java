/*
 * One Retrofit call that posts the shared fields plus match_id to server_match.php and decodes a
 * list of ServerMatch entries for that match.
 */
package app.api2;

import com.draverel.poisco.models.ServerMatch;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServerMatchApi {

    @POST("server_match.php")
    @FormUrlEncoded
    Call<List<ServerMatch>> getServerMatches(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("match_id") int matchId
    );
}
