/*
 * Body for both creating and updating a contract; dates are optional and tenantEmails defaults to
 * empty.
 */
package com.example.propriup.network

data class CreateContractRequest(
    val startDate: String? = null,
    val endDate: String? = null,
    val monthlyRent: Float,
    val propertyId: Int,
    val tenantEmails: List<String> = emptyList()
)
