/*
 * Fetches documents from the backend through the shared Retrofit documents service and turns each
 * server entry into the app's Document model, with the outcome wrapped in a Result. fetchDocuments
 * runs on the IO dispatcher. A non-2xx reply becomes a failure holding an HttpException, and an
 * IOException becomes a failure. Any other exception, including coroutine cancellation, reaches
 * the caller. generateDocument passes its arguments straight to the service and returns the raw
 * body; a non-2xx reply there throws instead of returning.
 */
package com.example.propriup.network

import android.content.Context
import android.util.Log

import com.example.propriup.models.Document

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.HttpException

private const val TAG = "DocumentsRepository"

class DocumentsRepository(private val context: Context) {

    /**
     * Resolved on first use, so RetrofitClient.initialize must have run before the first call
     * here; otherwise reading the service throws IllegalStateException.
     */
    private val documentsApiService by lazy {
        RetrofitClient.documentsApiService
    }

    /**
     * Fetch all documents
     */
    suspend fun fetchDocuments(): Result<List<Document>> = withContext(Dispatchers.IO) {
        try {
            val response = documentsApiService.getDocuments()

            if (response.isSuccessful) {
                val documentListResponse = response.body()
                // A successful reply with a null body or null data becomes success with an empty
                // list, not a failure.
                val fetchedDocuments = documentListResponse?.data ?: emptyList()

                Log.i(TAG, "fetchDocuments: ${response.body()}")
                val documents = fetchedDocuments.map { documentResponse ->
                    Document(
                        id = documentResponse.id,
                        documentTypeId = documentResponse.documentTypeId,
                        creationDate = documentResponse.creationDate,
                        filePath = documentResponse.filePath,
                        userId = documentResponse.userId,
                        propertyId = documentResponse.propertyId,
                        transactionId = documentResponse.transactionId,
                        contractId = documentResponse.contractId,
                        documentTypeName = documentResponse.documentTypeName,
                        signedUrl = documentResponse.signedUrl,
                        size = documentResponse.size
                    )
                }
                Log.i(TAG, "fetchDocuments: $documents")
                Result.success(documents)
            } else {
                // The HttpException keeps the status code and the error body, so callers can
                // inspect why the request was rejected.
                Result.failure(
                    HttpException(response)
                )
            }
        } catch (e: IOException) {
            // Only network and I/O errors are caught here; other exceptions leave this method.
            Result.failure(e)
        }
    }
    suspend fun generateDocument(
        name: String,
        request: DocumentRequest
    ): ResponseBody = documentsApiService.generateDocument(name, request)

}
