/*
 * Describes a chat only by id, type and property id, without participants or messages;
 * CreateChatResponse nests it.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

data class ChatResponse(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("chatType")
    val chatType: String,
    
    @SerializedName("propertyId")
    val propertyId: Int
)
