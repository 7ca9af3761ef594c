package com.example.propriup.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import com.example.propriup.ui.auth.login.UserRole

/**
 * Reads the role once per composition from preferences, which are not observed state, so a role
 * change alone does not recompose this. With normalUser false, content is always shown.
 */
@Composable
fun RoleBasedContent(
    normalUser: Boolean = false,
    content: @Composable () -> Unit,
    fallback: @Composable () -> Unit = {}
) {
    val context = LocalContext.current
    val sessionManager = SessionManager.getInstance(context)
    val role = sessionManager.getUserRole()

//  If normalUser is true and the role is tenant or undefined, show fallback content
    if (normalUser && (role == UserRole.TENANT || role == UserRole.UNDEFINED)) {
        fallback()
    } else {
//  Otherwise show main content
        content()
    }
}
