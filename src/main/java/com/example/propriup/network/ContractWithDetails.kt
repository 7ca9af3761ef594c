/*
 * Bundles one contract with its tenants and property, as returned by the create, update and list
 * calls.
 */
package com.example.propriup.network

data class ContractWithDetails(
    val contract: ContractResponse,
    val tenants: List<TenantResponse>,
    val property: PropertyResponse
)
