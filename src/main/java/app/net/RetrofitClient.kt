package app.net

import com.dc.js200.R
import com.dc.js200.app.MyApp
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The three Retrofit clients the app talks through: the main host, the backup (RPC) host and the log
 * upload host. The app names no server address: all three take their base URL from the setting
 * R.string.server_base_url (res/values/settings.xml); ApiService's paths tell the hosts apart.
 */
object RetrofitClient {

    private fun build(timeoutSeconds: Long): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(MyApp.getInstance().getString(R.string.server_base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    val retrofitMain: Retrofit by lazy { build(30) }

    @JvmStatic
    val retrofitBackup: Retrofit by lazy { build(30) }

    /** Log files can be large: longer timeouts. */
    @JvmStatic
    val retrofitAlt: Retrofit by lazy { build(120) }
}
