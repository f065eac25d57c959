/*
 * Retrofit declarations for results on result.php: an overall list, one club's and one
 * tournament's. Each takes an integer index field. All three send the shared package, version,
 * user, OS type and method fields, and each returns a list of Match.
 */
package app.api2;

import com.draverel.poisco.models.Match;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ResultApi {

    @POST("result.php")
    @FormUrlEncoded
    Call<List<Match>> getResults(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("index") int index
    );

    /**
     * Adds the same club fields as MatchApi.getClubMatches, club_id and extend_name, after index.
     */
    @POST("result.php")
    @FormUrlEncoded
    Call<List<Match>> getClubResults(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("index") int index,
            @Field("club_id") int clubId,
            @Field("extend_name") String extendName
    );

    /**
     * Adds tournament_id after index and returns the same list type as the other two calls.
     */
    @POST("result.php")
    @FormUrlEncoded
    Call<List<Match>> getTournamentResults(
            @Field("package_name") String packageName,
            @Field("version_code") int versionCode,
            @Field("user_id") int userId,
            @Field("type_os") int typeOs,
            @Field("method") String method,
            @Field("index") int index,
            @Field("tournament_id") int tournamentId
    );
}
