/*
 * Plain value holder whose equality and hashCode cover all four fields, monthlyPrice included.
 */
package com.example.propriup.models

data class SubscriptionType(
    val id: Int,
    val name: String,
    val monthlyPrice: Float,
    val description: String
)
