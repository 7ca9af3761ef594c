/*
 * Holds one message that Gson reads from JSON.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

/**
 * Annotations pin each JSON key, so renaming a property leaves parsing unchanged.
 */
data class MessageResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("content") val content: String,
    @SerializedName("sendDate") val sendDate: String,
    @SerializedName("chatId") val chatId: Int,
    @SerializedName("userId") val userId: String,
    @SerializedName("isRead") val isRead: Boolean,
    @SerializedName("nonce") val nonce: Int
)
