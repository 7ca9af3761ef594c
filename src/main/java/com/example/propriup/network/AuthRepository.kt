/*
 * Wraps the two authentication calls of AuthApiService in Result, so callers get failures as
 * values instead of exceptions. Each call runs its Retrofit request on the IO dispatcher through
 * call, which keeps the body only for a 2xx answer that has one.
 */
package com.example.propriup.network

import android.content.Context
import com.example.propriup.network.models.AuthResponse
import com.example.propriup.network.models.LoginRequest
import com.example.propriup.network.models.UserProfileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

class AuthRepository(private val context: Context) {
    /**
     * Built once per repository through ApiClient from the given Context.
     */
    private val authApiService: AuthApiService = ApiClient.createService(AuthApiService::class.java, context)

    /**
     * The username goes into the email field of the sign-in body.
     */
    suspend fun login(username: String, password: String): Result<AuthResponse> =
        call { authApiService.login(LoginRequest(email = username, password = password)) }

    suspend fun getUserProfile(): Result<UserProfileResponse> = call { authApiService.getUserProfile() }

    /**
     * A non-2xx status is a failure carrying HttpException; a 2xx without a body is a failure too.
     */
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> = withContext(Dispatchers.IO) {
        try {
            val response = request()
            val body = response.body()
            if (!response.isSuccessful) {
                Result.failure(HttpException(response))
            } else if (body == null) {
                Result.failure(NullPointerException("Response body is null"))
            } else {
                Result.success(body)
            }
        } catch (e: Exception) {
            // Exceptions thrown by request itself, such as network or conversion errors, also end
            // as a failure here.
            Result.failure(e)
        }
    }
}
