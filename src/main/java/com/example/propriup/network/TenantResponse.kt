package com.example.propriup.network

import com.example.propriup.models.User
import com.example.propriup.ui.auth.login.UserRole

/**
 * The id is a String here, unlike the Int contractId in InviteTenantRequest.
 */
data class TenantResponse(
    val id: String,
    val name: String,
    val email: String,
    val image: String? = null // URL de foto de perfil
)

/**
 * The tenant entry as a User with the tenant role; the fields the entry lacks get fixed values.
 */
fun TenantResponse.toUser() = User(
    id = id,
    name = name,
    phone = null,
    stripeCustomerId = null,
    email = email,
    emailVerified = false,
    image = image,
    createdAt = "",
    updatedAt = "",
    userTypeId = UserRole.TENANT.id,
    subscriptionId = 0
)
