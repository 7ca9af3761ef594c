/*
 * Loads the chat list, the properties and, for owners, their tenants, and publishes each result
 * through a StateFlow for the screen to collect. Every load runs in its own viewModelScope
 * coroutine; init starts the chat and property loads, and the owner branch of the property load
 * then starts the tenant load. All fetched chats are kept in a private field, and updateUi derives
 * the visible list from it for the current mode, so each successful reload reapplies the last
 * chosen mode. The loading flag and error text are shared by loadChats, loadProperties and
 * createChat.
 */
package com.example.propriup.ui.chat.chatlist

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Chat
import com.example.propriup.models.Property
import com.example.propriup.models.User
import com.example.propriup.network.ChatRepository
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.PropertyRepository
import com.example.propriup.ui.auth.login.UserRole
import com.example.propriup.utils.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val TAG = "ChatListViewModel"

/**
 * ONLY UI LOGIC.
 * LOADS DATA FROM REPOSITORIES.
 * IS USED FOR MONITORING THE UI STATE.
 */
class ChatListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each repository and the session helper is built from the application context, which lives as
     * long as this AndroidViewModel.
     */
    private val sessionManager = SessionManager(application.applicationContext)
    private val contractRepository = ContractRepository(application.applicationContext)
    private val chatRepository = ChatRepository(application.applicationContext)
    private val propertyRepository = PropertyRepository(application.applicationContext)

    // UI state (property or tenant mode)
    private val _chatUiState = MutableStateFlow<ChatListUiState>(ChatListUiState.Property)
    /**
     * Starts in Property mode; loadChats reads this value after each fetch to choose which chats
     * to keep.
     */
    val chatUiState: MutableStateFlow<ChatListUiState> = _chatUiState

    // List of properties
    private val _properties = MutableStateFlow<List<Property>>(emptyList())
    val properties: StateFlow<List<Property>> = _properties

    // List of tenants for owner
    private val _tenants = MutableStateFlow<List<User>>(emptyList())
    val tenants: StateFlow<List<User>> = _tenants

    // List of all chats (unsorted)
    private var _chatsFromAPI: List<Chat> = emptyList()

    // List of chats to be shown in UI
    private val _chats = MutableStateFlow<List<Chat>>(emptyList())
    val chats: StateFlow<List<Chat>> = _chats
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * The two loads run concurrently; launch returns without waiting for the data, so these log
     * lines only mark that each load was started.
     */
    init {
        loadChats()
        Log.i(TAG, "after loadChats()")
        loadProperties()
        Log.i(TAG, "after loadProperties()")

    }

    private fun loadChats() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            try {
                val result = chatRepository.getChats()
                
                // A failed Result sets the error here, while a thrown exception lands in the catch
                // below. On success the mode is turned back into the string updateUi expects:
                // Tenant gives "tenant", which keeps only chats whose type is "private".
                result.fold(
                    onSuccess = { chatList ->
                        _chatsFromAPI = chatList
                        // Apply current UI state filtering
                        val currentMode = if (_chatUiState.value == ChatListUiState.Property) "property" else "tenant"
                        updateUi(currentMode)
                    },
                    onFailure = { error ->
                        _error.value = "Failed to load chats: ${error.message}"
                    }
                )
            } catch (e: Exception) {
                _error.value = "Error loading chats: ${e.message}"
            } finally {
                // Runs on success, on a failed Result and on an exception, so the flag always
                // drops when this load ends.
                _isLoading.value = false
            }
        }
    }

    private fun loadProperties(){
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            try {
                // For a tenant, only the property of the first contract is used, and -1 is passed
                // as the id when there is no contract. The property is the first component of the
                // value getPropertyById returns.
                if (sessionManager.getUserRole() == UserRole.TENANT){
                    val result = contractRepository.getTenantContracts()

                    result.fold(
                        onSuccess = { contracts ->
                            val propId = contracts.firstOrNull()?.property?.id ?: -1
                            val propertyResult = propertyRepository.getPropertyById(propId)


                            propertyResult.fold(
                                onSuccess = { property ->
                                    _properties.value = listOf(property.first)

                                },
                                onFailure = { error -> }
                            )

                        },
                        onFailure = { error -> }
                    )
                } else {
                    // For an owner, _properties is set before loadTenants is called, because
                    // loadTenants reads that list when it starts.
                    val result = propertyRepository.getUserProperties()

                    result.fold(
                        onSuccess = { propertyList ->
                            _properties.value = propertyList
                            // After loading properties, load tenants for each property
                            loadTenants()
                        },
                        onFailure = { error ->
                            Log.i(TAG, _error.value.toString())
                            _error.value = "Failed to load properties: ${error.message}"
                        }
                    )
                }


            } catch (e: Exception) {
                Log.i(TAG, _error.value.toString())
                _error.value = "Error loading properties: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Load the tenants of all of the owner's properties.
     */
    private fun loadTenants() {
        // Fetches tenants one property at a time from the list in _properties. A failed property
        // is logged and skipped, so a partial result is still published. distinctBy keeps the
        // first user for each id: tenants [A, B] and [B, C] give [A, B, C]. This load neither sets
        // the loading flag nor clears the error.
        viewModelScope.launch {
            try {
                val allTenants = mutableListOf<User>()
                Log.i(TAG, _properties.value.toString())
                for (property in _properties.value) {
                    chatRepository.getPropertyTenants(property.id).fold(
                        onSuccess = { propertyTenants ->
                            Log.i(TAG, "Managed to loads tenants for property ${property.id}: $propertyTenants")
                            allTenants.addAll(propertyTenants)
                        },
                        onFailure = { e ->
                            Log.i(TAG, "Failed to load tenants for property ${property.id}: ${e.message}")
                            // Continue loading from other properties
                        }
                    )
                }
                // Remove duplicates by id
                _tenants.value = allTenants.distinctBy { it.id }
            } catch (e: Exception) {
                _error.value = "Error loading tenants: ${e.message}"
            }
        }
    }

    // Update the List (_chats) of chats according to UI state
    fun updateUi(chatType: String) {
        // Any value other than "property" selects Tenant mode, so "tenant" and an empty string
        // both show chats of type "private". Before loadChats succeeds, the filter runs on an
        // empty list and gives no chats.
        if (chatType == "property") {
            _chatUiState.value = ChatListUiState.Property
        } else {
            _chatUiState.value = ChatListUiState.Tenant
        }

        _chats.value = _chatsFromAPI.filter { chat ->
            if (chatType == "property") {
                chat.chatType == "property"
            } else {
                chat.chatType == "private"
            }
        }
    }

    // Create new chat
    fun createChat(chatType: String, propertyId: Int, participantIds: List<String>? = null) {
        // On success the returned chat is not inserted into the list; loadChats fetches the whole
        // list again and filters it with the current mode. participantIds is passed through
        // unchanged and may be null.
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            
            try {
                val result = chatRepository.createChat(
                    chatType = chatType,
                    propertyId = propertyId,
                    participantIds = participantIds
                )
                
                result.fold(
                    onSuccess = { newChat ->
                        // Refresh chat list
                        loadChats()
                    },
                    onFailure = { error ->
                        _error.value = "Failed to create chat: ${error.message}"
                    }
                )
            } catch (e: Exception) {
                _error.value = "Error creating chat: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }
}
