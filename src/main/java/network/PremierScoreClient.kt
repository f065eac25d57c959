package network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client holder. baseUrl is set from R.string.base_url by SocballApplication.
 */
object PremierScoreClient {

    var baseUrl: String = ""
        set(value) {
            field = value
            retrofit = null
        }

    private var retrofit: Retrofit? = null

    @JvmStatic
    fun getClient(): Retrofit {
        return retrofit ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // Replies are handled on the main thread, where the callbacks touch views.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .also { retrofit = it }
    }
}
