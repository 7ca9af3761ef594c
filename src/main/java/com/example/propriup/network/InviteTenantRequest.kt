/*
 * Request body pairing a contract id with tenant emails.
 */
package com.example.propriup.network

data class InviteTenantRequest(
    val contractId: Int,
    val tenantEmails: List<String>
)
