package com.example.propriup.network

/**
 * The id is a String here, unlike the Int contractId in InviteTenantRequest.
 */
data class TenantResponse(
    val id: String,
    val name: String,
    val email: String,
    val image: String? = null // URL de foto de perfil
)
