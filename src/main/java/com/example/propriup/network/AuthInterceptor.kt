package com.example.propriup.network

import android.content.Context
import com.example.propriup.utils.SessionManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val context: Context) : Interceptor {
    /**
     * The session is queried on every request, and Content-Type is always forced to JSON.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Get the authentication token from the session
        val token = SessionManager.getInstance(context).getAuthToken()

        // Create request builder
        val builder = original.newBuilder()
            .header("Content-Type", "application/json")

        // Add auth token if available
        if (token != null && original.header("Authorization") == null) {
            // A caller's own Authorization header is kept, never overwritten.
            builder.header("Authorization", "Bearer $token")
        }

        // Proceed with modified request
        return chain.proceed(builder.build())
    }
}
