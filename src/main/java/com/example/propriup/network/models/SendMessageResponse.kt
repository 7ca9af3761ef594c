/*
 * Reply to sending a message, holding a success flag plus a message payload.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

data class SendMessageResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: MessageResponse
)
