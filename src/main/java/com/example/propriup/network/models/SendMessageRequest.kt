package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

/**
 * Request body for sending a message
 */
data class SendMessageRequest(
    @SerializedName("content")
    val content: String,
    
    @SerializedName("nonce")
    val nonce: Int
)
