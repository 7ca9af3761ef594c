package com.example.propriup.models

/**
 * A stored document file.
 */
data class Document(
    /**
     * Unique identifier of the document
     */
    val id: Int,
    /**
     * Document type identifier
     */
    val documentTypeId: Int?,
    /**
     * Creation date of the document
     */
    val creationDate: String?,
    /**
     * Path to the document file.
     */
    val filePath: String,
    /**
     * User ID associated with the document.
     */
    val userId: String?,
    /**
     * Property ID associated with the document.
     */
    val propertyId: Int?,
    /**
     * Transaction ID associated with the document.
     */
    val transactionId: Int?,
    /**
     * Contract ID associated with the document.
     */
    val contractId: Int?,
    /**
     * Name of the file type associated with the document
     */
    val documentTypeName: String?,

    /**
     * Signed URL of the file
     */
    val signedUrl: String?,

    /**
     * Size of the file
     */
    val size: String?
)
