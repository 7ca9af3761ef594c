/*
 * Holds one user type as an immutable record, in which only description may be null.
 */
package com.example.propriup.models

data class UserType(
    val id: Int,
    val name: String,
    val description: String?
)
