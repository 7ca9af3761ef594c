package com.example.propriup.ui.chat.chatlist

// Les "modes" d'affichage possibles
sealed class ChatListUiState {
    /**
     * Each mode is a single instance, and the sealed parent lets a when cover both.
     */
    data object Tenant : ChatListUiState()
    data object Property : ChatListUiState()
}
