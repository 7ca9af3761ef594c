package com.example.propriup.ui.contract.details

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.Contract
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.toContract
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ContractDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val contractRepository = ContractRepository(application.applicationContext)

    // État du contrat, vide jusqu'au chargement
    private val _contract = MutableStateFlow(
        Contract(
            id = 0,
            startDate = Date(),
            endDate = Calendar.getInstance().apply { add(Calendar.MONTH, 6) }.time,
            rentAmount = 0f,
            propertyId = 0
        )
    )
    /**
     * Read-only view, so only this class writes _contract.
     */
    val contract: StateFlow<Contract> = _contract

    // Charger un contrat : cherché parmi ceux du propriétaire, puis parmi ceux du locataire
    fun loadContract(contractId: Int) {
        viewModelScope.launch {
            try {
                val found = contractRepository.getOwnerContracts().getOrNull()?.firstOrNull { it.contract.id == contractId }
                    ?: contractRepository.getTenantContracts().getOrNull()?.firstOrNull { it.contract.id == contractId }
                found?.let { _contract.value = it.toContract() }
            } catch (e: Exception) {
                Log.e("ContractDetailsViewModel", "Error loading contract $contractId", e)
            }
        }
    }

    // Mettre à jour la date de début
    fun updateStartDate(date: Date) {
        // StateFlow emits only when the new value differs from the current one by equals.
        _contract.value = _contract.value.copy(startDate = date)
    }

    // Mettre à jour la date de fin
    fun updateEndDate(date: Date) {
        _contract.value = _contract.value.copy(endDate = date)
    }

    // Mettre à jour le montant du loyer
    fun updateRentAmount(amount: Float) {
        _contract.value = _contract.value.copy(rentAmount = amount)
    }

    // Sauvegarder le contrat (ne fait rien pour l'instant)
    fun saveContract() {
    }
}
