package com.example.propriup.models

import java.util.Date

/**
 * Interactions between the chatbot and users
 */
data class ChatbotLog(
    /**
     * Unique identifier for the interaction
     */
    val id: Int,

    /**
     * ID of the chatbot involved in the interaction
     */
    val chatbotId: Int,

    /**
     * ID of the user who interacted with the chatbot
     */
    val userId: Int,

    /**
     * Message sent by the user
     */
    val userMessage: String,

    /**
     * Response from the agent (or chatbot)
     */
    val agentResponse: String,

    /**
     * Date of the interaction
     */
    val interactionDate: Date
)
