/*
 * Holds one user's account record as immutable fields, of which phone, stripeCustomerId and image
 * may be null.
 */
package com.example.propriup.models

data class User(
    val id: String,
    val name: String,
    val phone: String?,
    val stripeCustomerId: String?,
    val email: String,
    val emailVerified: Boolean,
    val image: String?,
    val createdAt: String,
    val updatedAt: String,
    val userTypeId: Int,
    val subscriptionId: Int
)
