/*
 * Declares the Retrofit endpoints for signing in, signing up, verifying email, requesting and
 * completing a password reset, and reading the current user's profile. Each is a suspend function
 * returning a Retrofit Response, so a non-success status comes back as a value and callers must
 * check it themselves. Only login takes a typed request; the other posts send maps whose keys the
 * compiler does not check.
 */
package com.example.propriup.network

import com.example.propriup.network.models.AuthResponse
import com.example.propriup.network.models.LoginRequest
import com.example.propriup.network.models.UserProfileResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthApiService {
    @Headers("Content-Type: application/json")
    @POST("/api/auth/sign-in/email")
    suspend fun login(@Body loginRequest: LoginRequest): Response<AuthResponse>

    @Headers("Content-Type: application/json")
    @POST("/api/auth/sign-up/email")
    suspend fun register(@Body registerRequest: Map<String, Any?>): Response<AuthResponse>

    @Headers("Content-Type: application/json")
    @POST("/api/auth/verify-email")
    suspend fun verifyEmail(@Body verificationRequest: Map<String, String>): Response<Map<String, Any>>

    @Headers("Content-Type: application/json")
    @POST("/api/auth/forgot-password")
    suspend fun forgotPassword(@Body resetRequest: Map<String, String>): Response<Map<String, Any>>

    @Headers("Content-Type: application/json")
    @POST("/api/auth/reset-password")
    suspend fun resetPassword(@Body newPasswordRequest: Map<String, String>): Response<Map<String, Any>>

    /**
     * Takes no arguments and sends no body, so the user can only be identified by headers on the
     * request.
     */
    @GET("/api/users/me")
    @Headers("Content-Type: application/json")
    suspend fun getUserProfile(): Response<UserProfileResponse>
}
