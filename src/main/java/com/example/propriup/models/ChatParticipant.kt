package com.example.propriup.models

/**
 * userId is a String, unlike the Int ids of the chat and participant.
 */
data class ChatParticipant(
    /**
     * Unique identifier of the participant in the chat
     */
    val id: Int,
    /**
     * ID of the associated chat
     */
    val chatId: Int,
    /**
     * ID of the participating user
     */
    val userId: String
)
