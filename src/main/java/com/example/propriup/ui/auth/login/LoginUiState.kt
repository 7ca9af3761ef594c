/*
 * Models each login screen phase as one value, with button enablement, the resolved user role, or
 * the error text.
 */
package com.example.propriup.ui.auth.login

sealed class LoginUiState {
    data object Initial : LoginUiState()
    data class UpdateLogin(val loginButtonEnabled: Boolean) : LoginUiState()
    data object Loading : LoginUiState()
    data class Success(val userRole: UserRole) : LoginUiState()
    data class Failure(val errorMessage: String) : LoginUiState()
}
