/*
 * Holds the state for the property list screen as read-only StateFlows backed by private mutable
 * ones. Properties load once when the view model is created and again on each refresh. Tenants
 * load separately, one property at a time, and are merged into a map keyed by property id.
 */
package com.example.propriup.ui.property.list

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Property
import com.example.propriup.models.User
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.PropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

private const val TAG = "PropertyListViewModel"

open class PropertyListViewModel(application: Application) : AndroidViewModel(application) {

    open val propertyRepository = PropertyRepository(application.applicationContext)
    open val contractRepository = ContractRepository(application.applicationContext)

    private val _properties = MutableStateFlow<List<Property>>(emptyList())
    val properties: StateFlow<List<Property>> = _properties

    /**
     * An empty list under an id means either that the property has no tenants or that loading them
     * failed; the two cases are not told apart.
     */
    private val _tenantsByProperty = MutableStateFlow<Map<Int, List<User>>>(emptyMap())
    val tenantsByProperty: StateFlow<Map<Int, List<User>>> = _tenantsByProperty

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    init {
        loadProperties()
    }

    /**
     * Each run clears the previous error first. A failure leaves the last loaded property list in
     * place rather than emptying it.
     */
    private fun loadProperties() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                // A failed Result goes through onFailure; exceptions thrown outside the Result are
                // caught by the catch block below.
                propertyRepository.getUserProperties().fold(
                    onSuccess = { props ->
                        _properties.value = props
                        Log.i(TAG, "Properties loaded successfully: ${props.size}")
                    },
                    onFailure = { ex ->
                        _error.value = ex.message ?: "Failed to load properties"
                        Log.e(TAG, "Error loading properties", ex)
                    }
                )
            } catch (e: Exception) {
                _error.value = e.message ?: "An unexpected error occurred"
                Log.e(TAG, "Unexpected error loading properties", e)
            } finally {
                // Runs on success, failure and exception alike, so the loading flag never stays
                // true after a run ends.
                _isLoading.value = false
            }
        }
    }

    fun refreshProperties() {
        loadProperties()
    }

    fun loadTenantsForProperty(propertyId: Int) {
        viewModelScope.launch {
            try {
                contractRepository.getPropertyTenants(propertyId).fold(
                    onSuccess = { tenants ->
                        _tenantsByProperty.value = _tenantsByProperty.value + (propertyId to tenants)
                        Log.i(TAG, "Tenants loaded successfully for property $propertyId: ${tenants.size}")
                    },
                    onFailure = { ex ->
                        Log.e(TAG, "Error loading tenants for property $propertyId", ex)
                        // Set empty list on error
                        _tenantsByProperty.value = _tenantsByProperty.value + (propertyId to emptyList())
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error loading tenants for property $propertyId", e)
                // Matches the onFailure path, so a thrown exception also leaves an entry for this
                // id, holding an empty list.
                _tenantsByProperty.value = _tenantsByProperty.value + (propertyId to emptyList())
            }
        }
    }
}
