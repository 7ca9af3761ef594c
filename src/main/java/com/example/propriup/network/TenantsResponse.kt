/*
 * Holds the tenant entries read from a "tenants" JSON array.
 */
package com.example.propriup.network

data class TenantsResponse(
    val tenants: List<TenantResponse>
)
