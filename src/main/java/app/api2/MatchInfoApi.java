/*
 * Single Retrofit call that fetches one match's details from match_info.php. Unlike the other
 * snake_case keys, lastUpdated is camel-case and sent as a long.
 */
package app.api2;

import com.draverel.poisco.models.MatchInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MatchInfoApi {

    @POST("match_info.php")
    @FormUrlEncoded
    Call<MatchInfo> getMatchInfo(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("match_id") int matchId,
            @Field("lastUpdated") long lastUpdated
    );
}
