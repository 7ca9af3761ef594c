/*
 * Holds one lazily built Retrofit instance and the API service proxies created from it. All of
 * them share an OkHttp client with logging, 30-second timeouts and, when a context is set,
 * AuthInterceptor. initialize must store a context before any service is first read. The first
 * read builds retrofit, and it throws IllegalStateException if there is no context yet. A lazy
 * value that throws is not cached, so a later read tries again. Once built, the client and
 * services are kept for the life of the process, and calling initialize again does not rebuild
 * them.
 */
package com.example.propriup.network

import android.content.Context

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private const val BASE_URL = "https://api.backend.example"

    var context: Context? = null

    fun initialize(appContext: Context) {
        // Only the application context is kept, so this process-wide object does not hold on to an
        // Activity.
        context = appContext.applicationContext
    }

    val retrofit: Retrofit by lazy {
        if (context == null) {
            throw IllegalStateException("RetrofitClient must be initialized with context before use")
        }

        Retrofit.Builder()
            .baseUrl(System.getProperty("propriup.api.url") ?: BASE_URL)
            .client(createOkHttpClient())
            .addConverterFactory(createGsonConverterFactory())
            .build()
    }

    /**
     * Each service proxy is created on its first access and then reused, and all of them share the
     * same retrofit.
     */
    val authApiService: AuthApiService by lazy {
        retrofit.create(AuthApiService::class.java)
    }

    val propertyApiService: PropertyApiService by lazy {
        retrofit.create(PropertyApiService::class.java)
    }
    val contractApiService: ContractApiService by lazy {
        retrofit.create(ContractApiService::class.java)
    }
    val chatApiService: ChatApiService by lazy {
        retrofit.create(ChatApiService::class.java)
    }

    val documentsApiService: DocumentsApiService by lazy {
        retrofit.create(DocumentsApiService::class.java)
    }


    /**
     * Interceptors run in the order added, so the logger sees each request before AuthInterceptor
     * adds its headers. BASIC level logs only request lines and response codes, never headers or
     * bodies, which carry tokens, passwords and personal data.
     */
    private fun createOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }

        val builder = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)

        // Auth headers are only added once a context is available
        context?.let {
            builder.addInterceptor(AuthInterceptor(it))
        }

        return builder.build()
    }

    private fun createGsonConverterFactory(): GsonConverterFactory {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return GsonConverterFactory.create(gson)
    }
}
