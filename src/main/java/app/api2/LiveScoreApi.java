/*
 * Retrofit declarations for live scores on livescore.php. One call sends only the shared fields,
 * and the other adds a starting point.
 */
package app.api2;

import com.draverel.poisco.models.LiveScore;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveScoreApi {

    @POST("livescore.php")
    @FormUrlEncoded
    Call<List<LiveScore>> getLiveScores(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method
    );

    /**
     * Adds first_hour, first_minute and first_date_id as three integers. The match calls name the
     * same kind of fields last_ rather than first_.
     */
    @POST("livescore.php")
    @FormUrlEncoded
    Call<List<LiveScore>> getLiveScoresSince(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("first_hour") int firstHour,
            @Field("first_minute") int firstMinute,
            @Field("first_date_id") int firstDateId
    );
}
