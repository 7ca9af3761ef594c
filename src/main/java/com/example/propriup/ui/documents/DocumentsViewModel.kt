/*
 * Holds the documents list screen's state and loads it from DocumentsRepository as soon as the
 * view model is created. One coroutine fills three StateFlows: the document list, a loading flag
 * and a nullable error message. Observers see the loading flag set and the error cleared first.
 * Then they see either a new list or an error text, and finally the loading flag reset.
 */
package com.example.propriup.ui.documents

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Document
import com.example.propriup.network.DocumentsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val TAG = "DocumentsViewModel"

class DocumentsViewModel(application: Application) : AndroidViewModel(application) {
    private val documentsRepository = DocumentsRepository(application.applicationContext)

    private val _documents = MutableStateFlow<List<Document>>(emptyList())
    val documents: StateFlow<List<Document>> = _documents

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    init {
        Log.i(TAG, "In init")
        // Loading starts in init, so the first fetch begins before any observer subscribes, and
        // the StateFlows replay their latest value to later collectors.
        loadDocuments()
    }

    private fun loadDocuments() {
        Log.i(TAG, "Called loadDocuments")
        viewModelScope.launch {
            Log.i(TAG, "In viewModelScope")
            // Both writes happen before the fetch, so an error from an earlier run is hidden while
            // a new load is in progress.
            _isLoading.value = true
            _error.value = null
            try {
                Log.i(TAG, "In try")
                val result = documentsRepository.fetchDocuments()
                // A failed Result keeps the previous list and only sets the error, while a success
                // replaces the whole list.
                result.fold(
                    onSuccess = {
                        Log.i(TAG, "loadDocuments: $it")
                        _documents.value = it
                    },
                    onFailure = {
                        _error.value = "Failed to load properties: ${it.message}"
                    }
                )
            } catch (e: Exception) {
                Log.i(TAG, "Error : $e")

                // This catch handles exceptions thrown by fetchDocuments itself rather than
                // failures wrapped in the Result.
                _error.value = "Error loading properties: ${e.message}"
            } finally {
                Log.i(TAG, "Finally ?")
                // This runs on success, on failure and after a caught exception, so the loading
                // flag is reset on every path.
                _isLoading.value = false
            }
        }
    }

}
