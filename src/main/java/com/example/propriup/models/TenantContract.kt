/*
 * Plain value holder that links a contract id to a user id.
 */
package com.example.propriup.models

data class TenantContract(
    val id: Int,
    val contractId: Int,
    val userId: Int
)
