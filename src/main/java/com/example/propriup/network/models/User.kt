package com.example.propriup.network.models

/**
 * The user as the API sends it; userTypeId and subscriptionId may be missing.
 */
data class User(
    val id: String,
    val name: String,
    val email: String,
    val telephone: String?,
    val userTypeId: Int?,
    val subscriptionId: Int?,
    val stripeCustomerId: String?,
    val emailVerified: Boolean,
    val image: String?,
    val createdAt: String,
    val updatedAt: String
)
