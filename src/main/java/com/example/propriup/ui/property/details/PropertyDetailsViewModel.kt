/*
 * Loads one property's details, images, tenants, contract and chat id through three repositories
 * and exposes each as a read-only StateFlow for the screen. loadPropertyDetails fetches the
 * property and its images, and on success starts the tenant load and the contract load as separate
 * coroutines. The contract load starts getChatId only when a contract exists. isLoading and error
 * are shared: loadPropertyDetails and getChatId both set and clear them, and deleteProperty writes
 * error on failure. refreshPropertyDetails repeats the whole chain for the property currently
 * held.
 */
package com.example.propriup.ui.property.details

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Contract
import com.example.propriup.models.Image
import com.example.propriup.models.Payment
import com.example.propriup.models.Property
import com.example.propriup.models.User
import com.example.propriup.network.ChatRepository
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.PropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val TAG = "PropertyDetailsViewModel"

class PropertyDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val propertyRepository = PropertyRepository(application.applicationContext)
    private val contractRepository = ContractRepository(application.applicationContext)
    private val chatRepository = ChatRepository(application.applicationContext)

    private val _property = MutableStateFlow<Property?>(null)
    val property: StateFlow<Property?> = _property

    private val _images = MutableStateFlow<List<Image>>(emptyList())
    val images: StateFlow<List<Image>> = _images

    private val _contract = MutableStateFlow<Contract?>(null)
    val contract: StateFlow<Contract?> = _contract

    private val _payment = MutableStateFlow<Payment?>(null)
    val payment: StateFlow<Payment?> = _payment

    private val _tenants = MutableStateFlow<List<User>>(emptyList())
    val tenants: StateFlow<List<User>> = _tenants

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * Starts at -1, not null, and is replaced only when a matching chat is found, so a failed or
     * empty lookup leaves the earlier value in place.
     */
    private val _chatId = MutableStateFlow<Int?>(-1) // -1 pour l'état initial
    val chatId: StateFlow<Int?> = _chatId

    fun loadPropertyDetails(propertyId: Int) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            try {
                val result = propertyRepository.getPropertyById(propertyId)

                // The success value is destructured into the property and its image list; both are
                // published before the dependent loads start, so they read a consistent property.
                result.fold(
                    onSuccess = { (property, images) ->
                        _property.value = property
                        _images.value = images
                        loadPropertyTenants(propertyId)
                        loadPropertyContract(propertyId)
                    },
                    onFailure = { exception ->
                        _error.value = exception.message ?: "Failed to load property details"
                        Log.e(TAG, "Error loading property details", exception)
                    }
                )
            } catch (e: Exception) {
                // Catches exceptions thrown by the repository call itself rather than returned
                // inside the Result, with a fallback message when the exception has none.
                _error.value = e.message ?: "An unexpected error occurred"
                Log.e(TAG, "Unexpected error loading property details", e)
            } finally {
                // Runs as soon as this fetch ends. The tenant and contract loads are launched on
                // viewModelScope and not awaited, so isLoading can already be false while they are
                // still running.
                _isLoading.value = false
            }
        }
    }

    /**
     * Failures here are only logged and never reach error, so the screen keeps whatever tenant
     * list it had before.
     */
    private fun loadPropertyTenants(propertyId: Int) {
        viewModelScope.launch {
            try {
                val result = contractRepository.getPropertyTenants(propertyId)

                result.fold(
                    onSuccess = { tenants ->
                        _tenants.value = tenants
                        Log.i(TAG, "Tenants loaded successfully: ${tenants.size}")
                    },
                    onFailure = { exception ->
                        Log.e(TAG, "Error loading tenants", exception)
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error loading tenants", e)
            }
        }
    }

    /**
     * Every branch resets payment to null, and every failure also resets contract, so data left
     * from an earlier load is not kept on screen.
     */
    private fun loadPropertyContract(propertyId: Int) {
        viewModelScope.launch {
            try {
                val result = contractRepository.getPropertyContract(propertyId)

                result.fold(
                    onSuccess = { contract ->
                        _contract.value = contract
                        if (contract != null) {
                            Log.i(TAG, "Contract loaded successfully: ${contract.id}")
                            // Reset payment
                            _payment.value = null
                            // This call sets the shared isLoading back to true and clears error,
                            // after loadPropertyDetails has already finished its own loading
                            // cycle.
                            getChatId(propertyId) // Load chatId here
                        } else {
                            Log.i(TAG, "No contract found for property: $propertyId")
                            _payment.value = null
                        }
                    },
                    onFailure = { exception ->
                        Log.e(TAG, "Error loading contract", exception)
                        _contract.value = null
                        _payment.value = null
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error loading contract", e)
                _contract.value = null
                _payment.value = null
            }
        }
    }

    /**
     * Does nothing until a property has been loaded, because the id comes from the current value
     * of property.
     */
    fun refreshPropertyDetails() {
        _property.value?.let {
            loadPropertyDetails(it.id)
        }
    }

    /**
     * onSuccess is invoked only when the repository reports success. A failure is logged and written
     * to error, so the screen shows it.
     */
    fun deleteProperty(propertyId: Int, onSuccess: () -> Unit) {
        // Unlike the loaders, this does not touch isLoading, so the screen shows no loading state
        // during deletion.
        viewModelScope.launch {
            try {
                val result = propertyRepository.deleteProperty(propertyId)
                result.fold(
                    onSuccess = {
                        Log.i(TAG, "Propriété supprimée avec succès")
                        onSuccess()
                    },
                    onFailure = { exception ->
                        Log.e(TAG, "Erreur lors de la suppression de la propriété", exception)
                        _error.value = exception.message ?: "Erreur lors de la suppression de la propriété"
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Erreur inattendue lors de la suppression", e)
                _error.value = e.message ?: "Erreur inattendue lors de la suppression"
            }
        }
    }

    /**
     * Fetches every chat and keeps the first one whose propertyId matches. For example, with chats
     * whose propertyIds are 3, 7 and 7, a request for 7 takes the id of the second chat in the
     * list.
     */
    fun getChatId(propertyId: Int) {
        Log.d(TAG, "Loading chatId for propertyId=$propertyId")

        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            try {
                val result = chatRepository.getChats()
                result.onSuccess { chatsResponse ->
                    Log.d(TAG, "Chats received: $chatsResponse")

                    // D'abord trouver précisément le chat correspondant
                    val matchingChat = chatsResponse.find { it.propertyId == propertyId }

                    if (matchingChat != null) {
                        _chatId.value = matchingChat.id
                    } else {
                        // chatId is left unchanged here, so on a first load it stays at -1 while
                        // the error message is shown.
                        _error.value = "Aucun chat trouvé pour ce bien immobilier."
                    }

                }.onFailure { exception ->
                    _error.value = "Erreur lors du chargement des chats : ${exception.message}"
                }
            } catch (e: Exception) {
                _error.value = "Exception : ${e.message}"
            } finally {
                // Clears loading even when the lookup fails or throws, so the screen never stays
                // stuck in its loading state.
                _isLoading.value = false
            }
        }
    }

}
