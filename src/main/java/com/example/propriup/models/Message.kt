/*
 * Chat message record; isRead defaults to false when not given.
 */
package com.example.propriup.models

data class Message(
    val id: Int,
    val content: String,
    val sendDate: String,
    val chatId: Int,
    val userId: String,
    val isRead: Boolean = false,
    val unsentId: Int
)
