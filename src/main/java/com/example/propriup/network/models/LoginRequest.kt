package com.example.propriup.network.models

/**
 * Sign-in body of AuthApiService.login.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
