package com.example.propriup.network

import android.content.Context

/**
 * Clasa pentru accesul la serviciile API
 */
object ApiClient {
    /**
     * Creează un serviciu API pentru clasă specificată
     */
    fun <T> createService(serviceClass: Class<T>, context: Context): T {
        // Asigură-te că RetrofitClient este inițializat cu contextul
        if (RetrofitClient.context == null) {
            // Only the first call initializes; later contexts are ignored once one is stored.
            RetrofitClient.initialize(context)
        }

        // Returnează serviciul corespunzător cu tipul corect
        return when (serviceClass) {
            // Matching is by exact class, so each unchecked cast returns the service registered
            // for that type.
            AuthApiService::class.java -> RetrofitClient.authApiService as T
            PropertyApiService::class.java -> RetrofitClient.propertyApiService as T
            ContractApiService::class.java -> RetrofitClient.contractApiService as T
            ChatApiService::class.java -> RetrofitClient.chatApiService as T
            else -> throw IllegalArgumentException("Unknown service class: ${serviceClass.name}")
        }
    }
}
