package com.example.propriup.ui.chat.chatDetails

/**
 * Log tag for this file; private, so visible only within it.
 */
private const val TAG = "ChatViewModel"
