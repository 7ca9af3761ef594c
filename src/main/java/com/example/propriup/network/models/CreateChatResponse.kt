/*
 * Wraps a create-chat reply: a success flag and the new chat as a ChatResponse.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

data class CreateChatResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("chat")
    val chat: ChatResponse
)
