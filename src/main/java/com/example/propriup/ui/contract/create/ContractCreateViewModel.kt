/*
 * Runs contract creation for a screen and reports progress through four StateFlows: loading, error
 * message, success flag and the created contract. createContract launches in viewModelScope and
 * calls the contract repository. On success it stores the contract, then for each returned tenant
 * it tries to add them to the property's chat and to open a private chat with the session user.
 * Chat failures are only logged and never block success. resetSuccess lowers the flag so that a
 * later true is a new value, since a StateFlow does not emit a value equal to its current one.
 */
package com.example.propriup.ui.contract.create

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Chat
import com.example.propriup.network.ChatRepository
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.ContractWithDetails
import com.example.propriup.network.TenantResponse
import com.example.propriup.utils.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val TAG = "ContractCreateViewModel"

class ContractCreateViewModel(application: Application) : AndroidViewModel(application){
    private val contractRepository = ContractRepository(application.applicationContext)
    private val chatRepository = ChatRepository(application.applicationContext)
    private val sessionManager = SessionManager.getInstance(application.applicationContext)

    /**
     * Set to true at the start of each call and lowered in finally, so it also clears after
     * failures and thrown exceptions.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Cleared at the start of each call, then filled from either the failed Result or a caught
     * exception, with fallback text when the message is null.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error


    private val _success = MutableStateFlow(false)
    val success:StateFlow<Boolean> = _success

    /**
     * Never cleared, so a failed call leaves the contract from an earlier success in place.
     */
    private val _contract = MutableStateFlow<ContractWithDetails?>(null)
    val contract:StateFlow<ContractWithDetails?> = _contract

    fun createContract(
        startDate: String? = null,
        endDate: String? = null,
        monthlyRent: Float,
        propertyId: Int,
        tenantEmails: List<String> = emptyList()
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            try {
                val result = contractRepository.createContract(startDate, endDate, monthlyRent, propertyId, tenantEmails)

                result.onSuccess { contractWithDetails ->
                    _contract.value = contractWithDetails
                    Log.i(TAG, "Contract created successfully: ${contractWithDetails.contract.id}")

                    // Add each tenant to the property chat and open a private chat with them
                    val propertyChatId = chatRepository.getPropertyChats().getOrNull()
                        ?.firstOrNull { it.propertyId == contractWithDetails.property.id }?.id
                    // propertyChatId is null when fetching chats fails or no chat has this
                    // property id; otherwise it comes from the first match.
                    for (tenant in contractWithDetails.tenants) {
                        // With no chat id, a failure Result is built instead, so the same logging
                        // path reports it and addParticipant is skipped.
                        val chatParticipantResult = propertyChatId?.let { chatRepository.addParticipant(it, tenant.id) }
                            ?: Result.failure(Exception("No property chat for property ${contractWithDetails.property.id}"))
                        chatParticipantResult.onSuccess {
                            Log.i(TAG,"Chat Participant ${tenant.email} added successfully to property chat.")
                        }.onFailure { error ->
                            Log.i(TAG,"Chat Participant ${tenant.email} not added ! $error occurred.")
                        }

                        // Runs whether or not the property-chat step worked, with the session user
                        // and the tenant as participants.
                        val createChatResult = chatRepository.createChat("private",
                            contractWithDetails.property.id,
                            listOf(sessionManager.getUserId(), tenant.id))
                        createChatResult.onSuccess {
                            Log.i(TAG,"Chat with ${tenant.email} created successfully.")
                        }.onFailure { error ->
                            Log.i(TAG,"Chat with ${tenant.email} not created ! $error occurred.")
                        }
                    }

                    // Set after every tenant has been handled, even if all chat calls failed.
                    _success.value = true

                }.onFailure { error ->
                    _error.value = error.message ?: "Failed to create contract"
                    Log.e(TAG, "Error creating contract", error)
                }
            } catch (e: Exception) {
                // Catches exceptions thrown anywhere in the block, including inside the success
                // handler, so _success stays false while _contract may already be set.
                _error.value = e.message ?: "An unexpected error occurred"
                Log.e(TAG, "Unexpected error creating contract", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun resetSuccess() {
        _success.value = false
    }
}
