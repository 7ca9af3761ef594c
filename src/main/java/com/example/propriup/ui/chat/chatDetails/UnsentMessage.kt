/*
 * Pending outgoing message; callableStatus defaults to the same status flow, exposed read-only.
 */
package com.example.propriup.ui.chat.chatDetails

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class UnsentMessage(
    val status: MutableStateFlow<MessageStatus>,
    val callableStatus: StateFlow<MessageStatus> = status,
    val content: String,
    val unsentId: Int
)
