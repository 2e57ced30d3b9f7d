/*
 * Builds the HTTP stack. createOkHttpClient returns a client that logs request and response bodies
 * through logPrint under the "-NET-" tag. createRetrofit wraps a given client with a base URL and
 * a lenient Gson converter. Callers build the client first and pass it in, so one client's pool
 * and logging can serve several Retrofit instances.
 */
package app.network

import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level.BODY
import app.util.logPrint
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit.SECONDS

object ApiClientFactory {

    private val gson: Gson = GsonBuilder().setLenient().create()

    fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(20, SECONDS)
            .readTimeout(60, SECONDS)
         .connectionPool(ConnectionPool(8, 15, SECONDS))
            .addInterceptor(
              HttpLoggingInterceptor { message -> logPrint(message , "-NET-") }.apply {
                    level = BODY
                }
          )
            .build()
    }

    /**
     * Each call builds its own lenient Gson, so loosely formed JSON such as unquoted names still
     * parses.
     */
    fun createRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit = Retrofit.Builder()
            .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .baseUrl(baseUrl)
        .build()
}
