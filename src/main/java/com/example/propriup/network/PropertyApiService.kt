/*
 * Declares the property endpoints that Retrofit turns into a suspend-based client: listing,
 * fetching, creating, patching and deleting properties, plus adding and removing property images.
 * Each method returns a Response wrapper, so an HTTP error status does not throw. Callers check
 * isSuccessful and read the body or error body themselves. Each path starts with a slash, so it
 * resolves from the host root of the base URL, and any path in that URL is dropped.
 */
package com.example.propriup.network

import com.example.propriup.models.Property
import com.example.propriup.network.models.ImageCreateRequest
import com.example.propriup.network.models.ImageResponse
import com.example.propriup.network.models.PropertyListResponse
import com.example.propriup.network.models.PropertyUpdateRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PropertyApiService {

    /**
     * When ownerId is null, Retrofit leaves the ownerId query parameter out, so the request asks
     * for properties without an owner filter.
     */
    @GET("/api/properties")
    suspend fun getAllProperties(
        @Query("ownerId") ownerId: String? = null
    ): Response<PropertyListResponse>

    @GET("/api/properties/{id}")
    suspend fun getPropertyById(
        @Path("id") propertyId: Int
    ): Response<com.example.propriup.network.models.PropertyResponse>

    @POST("/api/properties")
    suspend fun createProperty(
        @Body property: Property
    ): Response<com.example.propriup.network.models.PropertyResponse>

    @PATCH("/api/properties/{id}")
    suspend fun updateProperty(
        @Path("id") propertyId: Int,
        @Body property: PropertyUpdateRequest
    ): Response<com.example.propriup.network.models.PropertyResponse>

    @DELETE("/api/properties/{id}")
    suspend fun deleteProperty(
        @Path("id") propertyId: Int
    ): Response<com.example.propriup.network.models.SuccessResponse>

    /**
     * Takes no user id; the server picks whose properties to return from the request itself.
     */
    @GET("/api/users/me/properties")
    suspend fun getUserProperties(): Response<PropertyListResponse>

    @POST("/api/properties/{id}/images")
    suspend fun addPropertyImage(
        @Path("id") propertyId: Int,
        @Body image: ImageCreateRequest
    ): Response<ImageResponse>

    /**
     * Both ids go into the path, so an image is removed by its id within a given property.
     */
    @DELETE("/api/properties/{propertyId}/images/{imageId}")
    suspend fun deletePropertyImage(
        @Path("propertyId") propertyId: Int,
        @Path("imageId") imageId: Int
    ): Response<com.example.propriup.network.models.SuccessResponse>
}
