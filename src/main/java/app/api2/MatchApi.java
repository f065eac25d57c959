/*
 * Retrofit declarations for match lists on match.php in three scopes: all matches, one tournament
 * and one club. Each scope has a plain call and a variant that adds last_hour, last_minute and
 * last_date_id. Every call sends the shared package, version, user, OS type, method and turn_on
 * fields. Because all six share one path, the server can tell them apart only by the method string
 * and the extra fields.
 */
package app.api2;

import com.draverel.poisco.models.Match;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MatchApi {
    /**
     * Takes the same parameters as HomeApi.getMatchesOn.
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

    /**
     * Narrows the list to one tournament through tournament_id.
     */
    @FormUrlEncoded
    @POST("match.php")
    Call<List<Match>> getTournamentMatches(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("turn_on") int turnOn,
            @Field("tournament_id") int tournamentId
    );

    /**
     * Combines the three time fields with tournament_id, which is sent last.
     */
    @FormUrlEncoded
    @POST("match.php")
    Call<List<Match>> getTournamentMatchesSince(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("turn_on") int turnOn,
            @Field("last_hour") int lastHour,
            @Field("last_minute") int lastMinute,
            @Field("last_date_id") int lastDateId,
            @Field("tournament_id") int tournamentId
    );

    @FormUrlEncoded
    @POST("match.php")
    Call<List<Match>> getClubMatches(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("turn_on") int turnOn,
            @Field("club_id") int clubId,
            @Field("extend_name") String extendName
    );

    /**
     * Adds the last_hour, last_minute and last_date_id fields to the club request of
     * getClubMatches.
     */
    @FormUrlEncoded
    @POST("match.php")
    Call<List<Match>> getClubMatchesSchedule(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("turn_on") int turnOn,
            @Field("last_hour") int lastHour,
            @Field("last_minute") int lastMinute,
            @Field("last_date_id") int lastDateId,
            @Field("club_id") int clubId,
            @Field("extend_name") String extendName
    );
}
