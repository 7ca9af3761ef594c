package com.example.propriup.network

/**
 * File-private, so visible only inside ChatRepository.kt.
 */
private const val TAG = "ChatRepository"
