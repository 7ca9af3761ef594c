package com.example.propriup.models

/**
 * Participants default to an empty list and lastMessage to null when not supplied.
 */
data class Chat(
    /**
     * Unique identifier of the chat
     */
    val id: Int,
    /**
     * Type of chat
     */
    val chatType: String,
    /**
     * ID of the property associated with the chat
     */
    val propertyId: Int,
    /**
     * Participants in the chat (List of ChatParticipant).
     */
    val participants: List<ChatParticipant> = emptyList(),
    /**
     * Last message sent in the chat.
     */
    val lastMessage: Message? = null
)
