/*
 * Models a full chat as Gson reads it: its ids and type, every participant, and the whole message
 * list, plus the linked property.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

/**
 * property is typed Any?, so Gson fills it with generic maps, lists or primitives, or null when
 * the key is absent.
 */
data class ChatDetailsResponse(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("chatType")
    val chatType: String,
    
    @SerializedName("propertyId")
    val propertyId: Int,
    
    @SerializedName("property")
    val property: Any?,
    
    @SerializedName("participants")
    val participants: List<ChatParticipantResponse>,
    
    @SerializedName("messages")
    val messages: List<MessageResponse>
)
