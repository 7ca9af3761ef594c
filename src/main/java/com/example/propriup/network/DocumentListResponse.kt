/*
 * Reply for the document list, with a String success field and the documents themselves.
 */
package com.example.propriup.network

import com.example.propriup.models.Document

data class DocumentListResponse(
    val success: String,
    val data: List<Document>
)
