/*
 * Two roles a user can choose, passed through the selection callback and held by the view model.
 */
package com.example.propriup.ui.onboarding

enum class UserType {
    OWNER,
    TENANT
}
