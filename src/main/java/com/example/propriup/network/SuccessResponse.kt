/*
 * Deserialized reply carrying only a boolean success flag.
 */
package com.example.propriup.network

data class SuccessResponse(
    val success: Boolean
)
