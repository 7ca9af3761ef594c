/*
 * Drives the login screen. Typed credentials are held as Compose state, and login() sends them
 * through AuthRepository. On success, a profile fetch maps the user type to a Success state. The
 * UI observes uiState and isLoggedFlow, then calls processLoginState to act on the outcome.
 * initialize must run first, because the repository and session manager are lateinit.
 */
package com.example.propriup.ui.auth.login

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.propriup.models.User
import com.example.propriup.network.AuthRepository
import com.example.propriup.network.RetrofitClient
import com.example.propriup.utils.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val TAG = "LoginViewModel"

class LoginViewModel : ViewModel() {

    /**
     * Set only in initialize, so using either before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authRepository: AuthRepository
    private lateinit var sessionManager: SessionManager

    /**
     * Becomes true only once the profile fetch succeeds, and false on any login or profile
     * failure; typing leaves it untouched.
     */
    private val _isLoggedFlow = MutableStateFlow(false)
    val isLoggedFlow = _isLoggedFlow.asStateFlow()

    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.Initial)
    val uiState = _uiState.asStateFlow()

    /**
     * Backed by Compose state so fields recompose on change; writes go only through updateLogin.
     */
    var username by mutableStateOf("")
        private set
    var password by mutableStateOf("")
        private set

    /**
     * Call once with a context before login or processLoginState; it sets up the client and both
     * lateinit dependencies.
     */
    fun initialize(context: Context) {
        // Initialize RetrofitClient with context
        RetrofitClient.initialize(context)

        // Initialize repository and session manager
        authRepository = AuthRepository(context)
        sessionManager = SessionManager.getInstance(context)
    }

    fun login() {
        // Loading is set synchronously, before the coroutine launches, so observers see it
        // immediately.
        _uiState.value = LoginUiState.Loading

        viewModelScope.launch {
            authRepository.login(username, password)
                .fold(
                    onSuccess = { response ->
                        // Save the token from response if not already saved
                        if (sessionManager.getAuthToken() == null && response.token.isNotBlank()) {
                            Log.d(TAG, "Saving token from response body")
                            sessionManager.saveAuthToken(response.token)
                        }

                        // Now fetch the user profile with the token
                        fetchUserProfile()
                    },
                    onFailure = { error ->
                        // Login failed
                        _isLoggedFlow.value = false
                        _uiState.value = LoginUiState.Failure(error.message ?: "Identifiants incorrects. Veuillez réessayer.")
                    }
                )
        }
    }

    /**
     * A missing user type id is passed to UserRole.fromId as 0.
     */
    private fun fetchUserProfile() {
        viewModelScope.launch {
            // Get the user profile
            authRepository.getUserProfile().fold(
                onSuccess = { userData ->
                    // Successfully fetched user profile

                    _isLoggedFlow.value = true

                    // Extract user information from the UserProfileResponse structure
                    val user = userData.user
                    val userRole = UserRole.fromId(user.userTypeId ?: 0)
                    _uiState.value = LoginUiState.Success(userRole)
                },
                onFailure = { error ->
                    _isLoggedFlow.value = false
                    _uiState.value = LoginUiState.Failure(error.message ?: "Failed to fetch user profile")
                }
            )
        }
    }


    /**
     * Replaces any previous state, including Failure, with UpdateLogin; the flag is true only when
     * both fields have non-whitespace text, so "a" with " " gives false.
     */
    fun updateLogin(username: String, password: String) {
        this.username = username
        this.password = password
        _uiState.value = LoginUiState.UpdateLogin(username.isNotBlank() && password.isNotBlank())
    }

    /**
     * On Success it fetches the profile again, builds a User with null type and subscription ids
     * defaulting to 0, saves it as the session, then calls onLoginSuccess. A failed fetch sets
     * Failure and shows a toast. Other states, such as Loading, do nothing.
     */
    fun processLoginState(context: Context, onLoginSuccess: () -> Unit) {
        when (val state = _uiState.value) {
            is LoginUiState.Success -> {
                // Fetch the profile and store it in the session
                viewModelScope.launch {
                    authRepository.getUserProfile().fold(
                        onSuccess = { userData ->
                            val user = userData.user
                            Log.i(TAG, user.toString())
                            sessionManager.createLoginSession(
                                User(
                                    id = user.id,
                                    name = user.name,
                                    email = user.email,
                                    phone = user.telephone,
                                    userTypeId = user.userTypeId ?: 0,
                                    subscriptionId = user.subscriptionId ?: 0,
                                    stripeCustomerId = user.stripeCustomerId,
                                    emailVerified = user.emailVerified,
                                    image = user.image,
                                    createdAt = user.createdAt,
                                    updatedAt = user.updatedAt
                                )
                            )

                            onLoginSuccess()
                        },
                        onFailure = { error ->
                            _uiState.value = LoginUiState.Failure(error.message ?: "Failed to fetch user profile")
                            handleLoginFailure(context, error.message ?: "Failed to fetch user profile")
                        }

                    )
                }


            }

            is LoginUiState.Failure -> {
                handleLoginFailure(context, state.errorMessage)
            }

            else -> {
                // Do nothing for other states
            }
        }
    }

    /**
     * Only shows the message as a short toast; uiState is not changed here.
     */
    private fun handleLoginFailure(context: Context, errorMessage: String) {
        Toast.makeText(
            context,
            errorMessage,
            Toast.LENGTH_SHORT
        ).show()
    }


}
