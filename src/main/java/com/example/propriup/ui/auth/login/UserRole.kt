/*
 * Defines user roles with integer ids and looks a role up by its id.
 */
package com.example.propriup.ui.auth.login

enum class UserRole(val id: Int) {
    UNDEFINED(0),
    OWNER(1),
    TENANT(2),
    ADMIN(3);

    companion object {
        fun fromId(id: Int): UserRole {
            // Any unmatched id, such as 7, returns UNDEFINED instead of null.
            return entries.find { it.id == id } ?: UNDEFINED
        }
    }
}
