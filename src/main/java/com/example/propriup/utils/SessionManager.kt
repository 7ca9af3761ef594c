/*
 * Keeps the signed-in user's session in a private SharedPreferences file named UserSession and
 * hands out one shared instance through getInstance. createLoginSession writes the user's fields
 * and the login flag, and most getters read them back with an empty-string default. logoutUser
 * clears the whole file. Every write goes through one editor created at construction and is
 * committed asynchronously with apply. isLoggedInState mirrors the stored flag as Compose state,
 * so UI that reads it recomposes on login and logout.
 */
package com.example.propriup.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.example.propriup.models.User
import com.example.propriup.ui.auth.login.UserRole

class SessionManager(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("UserSession", Context.MODE_PRIVATE)
    /**
     * One editor is reused for every write, so pending puts accumulate until the next apply
     * commits them together.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    // SharedPreferences keys
    companion object {
        private const val IS_LOGGED_IN = "IS_LOGGED_IN"
        private const val USER_ROLE = "USER_ROLE"
        private const val AUTH_TOKEN = "AUTH_TOKEN"
        private const val USER_EMAIL = "USER_EMAIL"
        private const val USER_ID = "USER_ID"
        private const val USER_NAME = "USER_NAME"
        private const val USER_FIRST_NAME = "USER_FIRST_NAME"
        private const val USER_LAST_NAME = "USER_LAST_NAME"
        private const val USER_PHONE = "USER_PHONE"

        // Volatile makes an instance published inside the synchronized block visible to other
        // threads before they enter the lock.
        @Volatile
        private var instance: SessionManager? = null

        fun getInstance(context: Context): SessionManager {
            return instance ?: synchronized(this) {
                // Checks again under the lock so two racing callers cannot both construct it.
                // Using the application context keeps the singleton from holding an Activity.
                instance ?: SessionManager(context.applicationContext).also { instance = it }
            }
        }
    }

    // Create login session
    fun createLoginSession(user: User) {
        editor.putBoolean(IS_LOGGED_IN, true)
        editor.putInt(USER_ROLE, user.userTypeId)
        editor.putString(USER_EMAIL, user.email)
        editor.putString(USER_ID, user.id)
        editor.putString(USER_NAME, user.name)
        editor.putString(USER_PHONE, user.phone)

        // Split name into first and last name
        val nameParts = user.name.split(" ")
        // Example: "Ana Maria Lopez" gives first name "Ana" and last name "Maria Lopez", and a
        // single word gives an empty last name.
        val firstName = nameParts.firstOrNull() ?: ""
        val lastName = nameParts.drop(1).joinToString(" ")

        editor.putString(USER_FIRST_NAME, firstName)
        editor.putString(USER_LAST_NAME, lastName)

        // Setting the Compose state makes observers switch to the logged-in UI immediately, even
        // though apply writes to disk later.
        isLoggedInState.value = true
        editor.apply()
    }

    // State to trigger recomposition when login status changes
    val isLoggedInState: MutableState<Boolean> = mutableStateOf(isLoggedIn())

    fun getUserId(): String {
        return sharedPreferences.getString(USER_ID, "") ?: ""
    }

    fun isLoggedIn(): Boolean {
        return sharedPreferences.getBoolean(IS_LOGGED_IN, false)
    }

    fun getUserRole(): UserRole {
        try {
            // Try to get as Int first
            val roleId = sharedPreferences.getInt(USER_ROLE, 0)
            // getInt throws ClassCastException when the key holds a String, which sends control to
            // the parsing branch below. A missing key yields role id 0.
            return UserRole.fromId(roleId)
        } catch (e: ClassCastException) {
            // If it's stored as String, convert it
            val roleString = sharedPreferences.getString(USER_ROLE, "0")
            // A non-numeric string such as "abc" also falls back to role id 0.
            val roleId = roleString?.toIntOrNull() ?: 0
            return UserRole.fromId(roleId)
        }
    }

    fun getUserEmail(): String {
        return sharedPreferences.getString(USER_EMAIL, "") ?: ""
    }

    fun getUserName(): String {
        return sharedPreferences.getString(USER_NAME, "") ?: ""
    }

    fun getUserFirstName(): String {
        return sharedPreferences.getString(USER_FIRST_NAME, "") ?: ""
    }

    fun getUserLastName(): String {
        return sharedPreferences.getString(USER_LAST_NAME, "") ?: ""
    }

    fun getUserFullName(): String {
        // First check for USER_NAME (preferred)
        val userName = getUserName()
        if (userName.isNotBlank()) {
            return userName
        }

        // Fallback to first/last name, then to the email
        val firstName = getUserFirstName()
        val lastName = getUserLastName()

        // Example: a blank full name with first "Ana" and last "" returns "Ana". If both parts are
        // blank, the email is returned.
        return if (firstName.isBlank() && lastName.isBlank()) getUserEmail() else "$firstName $lastName".trim()
    }

    fun getUserPhone(): String {
        return sharedPreferences.getString(USER_PHONE, "") ?: ""
    }

    fun saveAuthToken(token: String) {
        editor.putString(AUTH_TOKEN, token)
        editor.apply()
    }

    /**
     * Returns null rather than an empty string when no token has been saved.
     */
    fun getAuthToken(): String? {
        return sharedPreferences.getString(AUTH_TOKEN, null)
    }

    fun clearAuthToken() {
        editor.remove(AUTH_TOKEN)
        editor.apply()
    }

    fun logoutUser() {
        // clear removes every key, including the auth token and role. Getters then return their
        // defaults.
        editor.clear()
        isLoggedInState.value = false
        editor.apply()
    }
}
