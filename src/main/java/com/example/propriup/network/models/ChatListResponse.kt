/*
 * Models one row of a chat list: the chat's ids and type, its participants, and only the latest
 * message instead of all of them.
 */
package com.example.propriup.network.models

import com.google.gson.annotations.SerializedName

/**
 * lastMessage is nullable, so a row whose JSON lacks or nulls that key still parses.
 */
data class ChatListResponse(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("chatType")
    val chatType: String,
    
    @SerializedName("propertyId")
    val propertyId: Int,
    
    @SerializedName("participants")
    val participants: List<ChatParticipantResponse>,
    
    @SerializedName("lastMessage")
    val lastMessage: MessageResponse?
)
