/*
 * Contract fields as received; both dates are optional strings and rent is a Float.
 */
package com.example.propriup.network

data class ContractResponse(
    val id: Int,
    val startDate: String? = null,
    val endDate: String? = null,
    val monthlyRent: Float,
    val propertyId: Int
)
