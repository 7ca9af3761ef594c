/*
 * Plain value holder whose generated equals, hashCode and copy cover all three fields.
 */
package com.example.propriup.models

data class PropertyType(
    val id: Int,
    val name: String,
    val description: String
)
