/*
 * Wraps the contract list returned by the owner, tenant and per-property contract endpoints.
 */
package com.example.propriup.network

data class ContractsResponse(
    val contracts: List<ContractWithDetails>
)
