package app.network

import app.network.log.LogInterceptor
import app.network.log.LogInterceptor.Level.BODY
import app.util.logPrint
import c.c.f.f_2
import c.c.f.g_2
import g.b0
import g.o
import i.h_2
import i.i.a.a
import java.util.concurrent.TimeUnit.SECONDS

object ApiClientFactory {

    /**
     * Built once per object; createRetrofit builds its own instance instead of reusing this one.
     */
    private val gson: f_2 = g_2().c().b()

    fun createOkHttpClient(): b0 {
        return b0.b_2()
            .c(20, SECONDS)
            .f(60, SECONDS)
         .d(o(8, 15, SECONDS))
            .a(
              LogInterceptor { message -> logPrint(message , "-NET-") }.apply {
                    // Body-level logging prints full request and response payloads through
                    // logPrint.
                    level = BODY
                }
          )
            .b()
    }

    /**
     * The client passed in supplies all timeouts, pooling and logging for requests.
     */
    fun createRetrofit(okHttpClient: b0, baseUrl: String): h_2 = h_2.a()
            .f(okHttpClient)
        .a(a.a(g_2().c().b()))
            .b(baseUrl)
        .d()
}
