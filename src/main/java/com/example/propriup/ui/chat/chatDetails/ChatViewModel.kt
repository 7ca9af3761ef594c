/*
 * Backs the chat detail screen: each public call launches a coroutine in viewModelScope, calls a
 * repository, and publishes either the result or an error text through read-only StateFlows.
 * loadChatDetails fetches the chat, then loads either its property or the other participant as
 * tenant, and then calls loadMessages. sendMessage keeps an optimistic list of UnsentMessage
 * entries and updates their status flows in place. loadMessages drops a pending entry once the
 * server returns a message with the same unsentId.
 */
package com.example.propriup.ui.chat.chatDetails

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Chat
import com.example.propriup.models.Message
import com.example.propriup.models.Property
import com.example.propriup.models.User
import com.example.propriup.network.ChatRepository
import com.example.propriup.network.PropertyRepository
import com.example.propriup.utils.SessionManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val TAG = "ChatViewModel"

class ChatViewModel(application: Application) : AndroidViewModel(application) {
    private val chatRepository = ChatRepository(application.applicationContext)
    private val propertyRepository = PropertyRepository(application.applicationContext)
    private val sessionManager = SessionManager.getInstance(application.applicationContext)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private val _chat = MutableStateFlow<Chat?>(null)
    val chat: StateFlow<Chat?> = _chat

    /**
     * Starts true; getAPIState overwrites it, and a failed result becomes false.
     */
    private val _apiState = MutableStateFlow<Boolean>(true)
    val apiState: StateFlow<Boolean> = _apiState

    private val _messages = MutableStateFlow<List<Message>>(emptyList())
    val messages: StateFlow<List<Message>> = _messages

    /**
     * Messages typed here but not yet seen in a loaded message list; each carries its own status
     * flow.
     */
    private val _newMessages = MutableStateFlow<List<UnsentMessage>>(emptyList())
    val newMessages: StateFlow<List<UnsentMessage>> = _newMessages

    private val _property = MutableStateFlow<Property?>(null)
    val property: StateFlow<Property?> = _property

    private val _tenant = MutableStateFlow<User?>(null)
    val tenant: StateFlow<User?> = _tenant

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _showParticipants = MutableStateFlow<Boolean>(false)
    val showParticipants: StateFlow<Boolean> = _showParticipants

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    fun toggleShowParticipant() {
        _showParticipants.value = !(_showParticipants.value)
        Log.i(TAG, _showParticipants.value.toString())
    }

    fun getAPIState() {
        viewModelScope.launch {
            val result = chatRepository.getAPIState()
            _apiState.value = result.getOrDefault(false)
        }
    }

    fun loadChatDetails(chatId: Int) {
        viewModelScope.launch {
            // Loading covers only this fetch and the tenant lookup: loadPropertyDetails and
            // loadMessages start their own coroutines, so they may finish after isLoading is false
            // again.
            _isLoading.value = true
            _error.value = null

            try {
                val result = chatRepository.getChatDetails(chatId)
                result.onSuccess { chat ->
                    _chat.value = chat

                    // If it's a property chat, load property details
                    if (chat.chatType == "property") {
                        loadPropertyDetails(chat.propertyId)
                    } else {
                        // The first participant whose userId differs from the session user is
                        // taken as the tenant; if none differs, tenantId is null and getUserById
                        // returns null without a request.
                        val tenantId = chat.participants.find { it.userId != sessionManager.getUserId() }?.userId
                        _tenant.value = getUserById(tenantId, chat.propertyId)
                    }

                    // Load messages
                    loadMessages(chatId)
                }.onFailure { error ->
                    _error.value = "Failed to load chat details: ${error.message}"
                }
            } catch (e: Exception) {
                _error.value = "Error loading chat details: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    private fun loadPropertyDetails(propertyId: Int) {
        viewModelScope.launch {
            try {
                val result = propertyRepository.getPropertyById(propertyId)

                result.onSuccess { (property, _) ->
                    _property.value = property
                }.onFailure { error ->
                    _error.value = "Failed to load property details: ${error.message}"
                }
            } catch (e: Exception) {
                _error.value = "Error loading property details: ${e.message}"
            }
        }
    }

    fun loadMessages(chatId: Int) {

        viewModelScope.launch {
            try {
                val result = chatRepository.getChatMessages(chatId)

                result.onSuccess { messagesList ->
                    _messages.value = messagesList.asReversed()
                    // For each received message, the pending entry with the same unsentId is
                    // removed; when none matches, -1 is used, which matches nothing because
                    // sendMessage numbers entries from 1. Example: with pending ids 1 and 2, if
                    // the server returns a message with unsentId 1, only 2 stays pending.
                    for (m in messagesList) {
                        _newMessages.value = _newMessages.value.filterNot { it.unsentId == (_newMessages.value.find { it.unsentId == m.unsentId }?.unsentId ?: -1) }
                    }
                }.onFailure { error ->
                    _error.value = "Failed to load messages: ${error.message}"
                }
            } catch (e: Exception) {
                _error.value = "Error loading messages: ${e.message}"
            }

        }
    }

    fun sendMessage(content: String) {
        viewModelScope.launch {
            try {
                // unsentId is the pending count plus one, so with two pending entries the new one
                // gets 3; the entry shows as SENDING before any network call.
                val newMessage: UnsentMessage = UnsentMessage(MutableStateFlow(MessageStatus.SENDING), content = content, unsentId = _newMessages.value.size + 1)
                _newMessages.value += newMessage

                // If no chat is loaded, the coroutine stops here and the entry added above stays
                // SENDING.
                val chat = _chat.value ?: return@launch

                val result = chatRepository.sendMessage(chat.id, content, newMessage.unsentId)

                result.onSuccess {
                    Log.i(TAG, "SENT MESSAGE SUCCESS")
                    // Status is set on the entry's own MutableStateFlow rather than by replacing
                    // the list, so only rows collecting that flow recompose.
                    _newMessages.value.find { it.unsentId == newMessage.unsentId }?.status?.value = MessageStatus.SENT
                }.onFailure { error ->
                    Log.i(TAG, "SENT MESSAGE FAILURE")
                    _newMessages.value.find { it.unsentId == newMessage.unsentId }?.status?.value = MessageStatus.FAILED
                    _error.value = "Failed to send message: ${error.message}"
                }
            } catch (e: Exception) {
                _error.value = "Error sending message: ${e.message}"
            }
        }
    }

    /**
     * Looks up the user among the property's tenants by id; a failed request gives null instead of
     * throwing.
     */
    private suspend fun getUserById(userId: String?, propertyId: Int): User? {
        Log.i(TAG, "In getUserById")
        if (userId == null) return null
        Log.i(TAG, "In userID != null")

        return chatRepository.getPropertyTenants(propertyId).fold(
            onSuccess = { tenants ->
                val tenant = tenants.find { it.id == userId }
                Log.i(TAG, tenant.toString())
                tenant
            },
            onFailure = {error ->
                Log.i(TAG, error.toString())
                null
            }
        )
    }
}
