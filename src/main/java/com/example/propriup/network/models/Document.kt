/*
 * Document record; with no @SerializedName, any name-based mapping uses these property names
 * exactly.
 */
package com.example.propriup.network.models

data class Document(
    val documentId: Int,
    val templateName: String,
    val filePath: String,
    val signedUrl: String
)
