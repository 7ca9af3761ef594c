/*
 * Body for document generation; uploadToS3 stays true unless the caller passes false.
 */
package com.example.propriup.network

data class DocumentRequest(
    val contractId: Int,
    val documentTypeId: Int,
    val uploadToS3: Boolean = true
)
