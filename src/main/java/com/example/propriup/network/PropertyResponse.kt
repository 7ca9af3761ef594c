/*
 * Property id and address; PropertyApiService uses network.models.PropertyResponse instead.
 */
package com.example.propriup.network

data class PropertyResponse(
    val id: Int,
    val address: String
)
