/*
 * Declares the Retrofit contract endpoints: inviting tenants, listing contracts by owner, tenant
 * or property, and creating or updating a contract. The owner, tenant and property-tenants paths
 * are the same as three ChatApiService methods. Each method returns Response, so non-2xx replies
 * come back as values.
 */
package com.example.propriup.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ContractApiService {
    @POST("/api/contracts/invite")
    suspend fun inviteTenants(@Body invite: InviteTenantRequest): Response<SuccessResponse>

    @GET("/api/contracts/owner")
    suspend fun getOwnerContracts(): Response<ContractsResponse>

    @GET("/api/contracts/tenant")
    suspend fun getTenantContracts(): Response<ContractsResponse>

    @GET("/api/contracts/property/{propertyId}/tenants")
    suspend fun getPropertyTenants(@Path("propertyId") propertyId: Int): Response<TenantsResponse>

    @GET("/api/properties/{id}/contracts")
    suspend fun getContractsByPropertyId(@Path("id") propertyId: Int): Response<ContractsResponse>

    @POST("/api/contracts")
    suspend fun createContract(@Body contract: CreateContractRequest): Response<ContractWithDetails>

    /**
     * Update uses PUT with the contract id in the path and the same body type as create.
     */
    @PUT("/api/contracts/{contractId}")
    suspend fun updateContract(
        @Path("contractId") contractId: Int,
        @Body contract: CreateContractRequest
    ): Response<ContractWithDetails>
}
