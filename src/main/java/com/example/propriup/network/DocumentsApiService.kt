/*
 * Retrofit endpoints for listing documents and generating a named contract document.
 */
package com.example.propriup.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DocumentsApiService {
    @GET("/api/documents")
    suspend fun getDocuments(): Response<DocumentListResponse>

    /**
     * With no leading slash, Retrofit resolves this path relative to the base URL's path. Because
     * the method returns ResponseBody, a non-2xx reply throws HttpException.
     */
    @POST("api/contracts/documents/generate/{name}")
    suspend fun generateDocument(
        @Path("name") name: String,
        @Body body: DocumentRequest
    ): ResponseBody
}
