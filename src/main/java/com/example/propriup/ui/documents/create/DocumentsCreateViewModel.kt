/*
 * Backs the create-document screen with three repositories. It loads the user's properties into
 * StateFlows at creation. It looks up a property's contract id through a callback and sends
 * document generation requests. The screen typically gets a contract id from
 * fetchContractIdForProperty and passes it to generateDocument with a document name. Generation
 * results are only logged and are not exposed as state.
 */
package com.example.propriup.ui.documents.create

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Property
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.DocumentRequest
import com.example.propriup.network.DocumentsRepository
import com.example.propriup.network.PropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val TAG = "DocumentsCreateViewModel"

class DocumentsCreateViewModel(application: Application) : AndroidViewModel(application) {
    private val documentsRepository: DocumentsRepository = DocumentsRepository(application.applicationContext)
    private val propertyRepository = PropertyRepository(application.applicationContext)
    private val contractRepository = ContractRepository(application.applicationContext)


    private val _properties = MutableStateFlow<List<Property>>(emptyList())
    val properties: StateFlow<List<Property>> = _properties

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    init {
        loadProperties()
    }
    fun generateDocument(contractId: Int, name: String) {
        Log.i(TAG, "generateDocument: {$contractId}")
        // Only two names are accepted. For example, "rent-receipt" gives type 3 and
        // "lease-contract" gives type 2. Any other name returns at once, before a request is built
        // or a coroutine is launched.
        val documentTypeId = when(name) {
            "rent-receipt" -> 3
            "lease-contract" -> 2
            else -> return
        }
        val documentRequest = DocumentRequest(contractId, documentTypeId, true)
        Log.i(TAG, "generateDocument: $documentRequest")
        viewModelScope.launch {
            try {
                // The unmapped name string is also passed to the repository along with the
                // request. Exceptions are caught and logged, so a failure does not reach the UI
                // through error.
                val res = documentsRepository.generateDocument(name, documentRequest)
                Log.i(TAG, "generateDocument: $res")
            } catch (e: Exception) {
                Log.i(TAG, "generateDocument: $e")
            }
        }
    }
    private fun loadProperties() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                val result = propertyRepository.getUserProperties()
                Log.i(TAG, "loadProperties: $result")
                // For a failure, the throwable's message is used, and a default text is used when
                // that message is null.
                result.fold(
                    onSuccess = {
                        _properties.value = it
                        Log.i(TAG, "Properties loaded successfully: ${it.size}")
                    },
                    onFailure = {
                        _error.value = it.message ?: "Failed to load properties"
                        Log.e(TAG, "Error loading properties", it)
                    }
                )
            } catch (e: Exception) {
                _error.value = e.message ?: "An unexpected error occurred"
                Log.e(TAG, "Unexpected error loading properties", e)
            } finally {
                _isLoading.value = false
            }
        }
    }
    /**
     * onResult is called exactly once from inside the coroutine. It gets null when the lookup
     * fails and also when a successful result holds no contract.
     */
    fun fetchContractIdForProperty(propertyId: Int, onResult: (Int?) -> Unit) {
        viewModelScope.launch {
            val result = contractRepository.getPropertyContract(propertyId)

            if (result.isSuccess) {
                val contract = result.getOrNull()
                Log.i(TAG, "Contract fetched: $contract")
                onResult(contract?.id)
            } else {
                Log.e(TAG, "Erreur lors de la récupération du contrat: ${result.exceptionOrNull()}")
                onResult(null)
            }
        }
    }
}
