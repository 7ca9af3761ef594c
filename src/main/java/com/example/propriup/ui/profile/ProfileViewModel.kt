/*
 * Holds the profile's name and email as read-only StateFlows. Both start as empty strings, so
 * observers see blanks until getUser copies the current values from SessionManager. Calling it
 * again refreshes both.
 */
package com.example.propriup.ui.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.example.propriup.utils.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the application context rather than an activity, so the view model keeps no
     * reference to a screen that may be destroyed.
     */
    val sessionManager = SessionManager.getInstance(application.applicationContext)

    private val _name = MutableStateFlow<String>("")
    val name: StateFlow<String> = _name
    private val _email = MutableStateFlow<String>("")
    val email: StateFlow<String> = _email

    /**
     * Nothing calls this automatically. Each call is a one-off read, so later session changes
     * appear only after another call.
     */
    fun getUser() {
        _name.value = sessionManager.getUserName()
        _email.value = sessionManager.getUserEmail()
    }
}
