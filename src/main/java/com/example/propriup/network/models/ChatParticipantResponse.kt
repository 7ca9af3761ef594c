/*
 * Pairs an integer chatId with a string userId, plus the pairing's own integer id, as Gson reads
 * them.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

data class ChatParticipantResponse(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("chatId")
    val chatId: Int,
    
    @SerializedName("userId")
    val userId: String
)
