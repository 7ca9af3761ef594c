package com.example.propriup.network.models

/**
 * Body of the delete calls of PropertyApiService.
 */
data class SuccessResponse(
    val success: Boolean
)
