package com.example.propriup.models

import java.util.Date

/**
 * Both dates are required; effectiveCreationDate is stored separately, so nothing keeps it equal
 * to creationDate.
 */
data class Chatbot(
    /**
     * Unique ID of the chatbot
     */
    val id: Int,

    /**
     * Chatbot link or URL for interaction
     */
    val link: String,

    /**
     * Current status of the chatbot
     */
    val status: String,

    /**
     * Date when the chatbot was created
     */
    val creationDate: Date,

    /**
     * Effective creation date of the chatbot
     */
    val effectiveCreationDate: Date,

    /**
     * Associated property ID
     */
    val propertyId: Int
)
