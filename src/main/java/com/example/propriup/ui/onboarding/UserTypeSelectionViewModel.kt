/*
 * Holds the last chosen user type as a StateFlow, which is null until onUserTypeSelected runs.
 * Each call launches a coroutine in viewModelScope that emits the value.
 */
package com.example.propriup.ui.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UserTypeSelectionViewModel :ViewModel(){

    private val _userType = MutableStateFlow<UserType?>(null)
    val userType: StateFlow<UserType?> = _userType

    fun onUserTypeSelected(userType: UserType) {
        viewModelScope.launch {
            _userType.emit(userType)
        }
    }
}
