package com.example.propriup.ui.contract.details

import androidx.lifecycle.ViewModel
import com.example.propriup.models.Contract
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ContractDetailsViewModel : ViewModel() {
    // État du contrat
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

    // Charger un contrat (valeurs fixes : loyer 1200, bien 1, fin dans six mois)
    fun loadContract(contractId: Int) {
        // Adding six months clamps the day, so a start on the 31st ends on the last day of a
        // shorter month.
        _contract.value = Contract(
            id = contractId,
            startDate = Date(),
            endDate = Calendar.getInstance().apply { add(Calendar.MONTH, 6) }.time,
            rentAmount = 1200f,
            propertyId = 1
        )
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
