package com.example.propriup.ui.chat.chatlist

/**
 * File-private, so other files in this package can declare their own TAG.
 */
private const val TAG = "ChatListViewModel"
