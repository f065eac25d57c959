/*
 * Retrofit declarations for the home screen and match lists. getHome posts to home.php and both
 * match calls post to match.php, each with the shared package, version, user, OS type, method and
 * turn_on fields.
 */
package app.api2;

import com.draverel.poisco.models.Home;
import com.draverel.poisco.models.Match;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HomeApi {

    @FormUrlEncoded
    @POST("home.php")
    Call<Home> getHome(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("turn_on") int turnOn
    );

    /**
     * Declares the same request as MatchApi.getMatchesOn, so either interface can be used for this
     * list.
     */
    @FormUrlEncoded
    @POST("match.php")
    Call<List<Match>> getMatchesOn(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("turn_on") int turnOn
    );

    /**
     * Sends the same fields as getMatchesOn plus last_hour, last_minute and last_date_id. These go
     * out as three separate integer fields rather than one timestamp.
     */
    @FormUrlEncoded
    @POST("match.php")
    Call<List<Match>> getMatchesSince(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("turn_on") int turnOn,
            @Field("last_hour") int lastHour,
            @Field("last_minute") int lastMinute,
            @Field("last_date_id") int lastDateId
    );
}
