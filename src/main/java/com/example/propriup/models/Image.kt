/*
 * Image record linked to a property by id; Serializable, optional description.
 */
package com.example.propriup.models

import java.io.Serializable

data class Image(
    val id: Int,
    val url: String,
    val description: String? = null,
    val propertyId: Int) : Serializable
