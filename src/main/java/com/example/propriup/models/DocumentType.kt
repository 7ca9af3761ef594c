/*
 * Immutable value holder for a document type's id, name and description.
 */
package com.example.propriup.models

data class DocumentType(
    val id: Int,
    val name: String,
    val description: String
)
