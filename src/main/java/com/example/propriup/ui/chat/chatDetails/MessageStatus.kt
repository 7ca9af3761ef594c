/*
 * Delivery state of a pending message: SENDING, then SENT or FAILED.
 */
package com.example.propriup.ui.chat.chatDetails

enum class MessageStatus {
    SENDING, SENT, FAILED
}
