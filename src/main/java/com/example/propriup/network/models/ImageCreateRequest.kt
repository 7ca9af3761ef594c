/*
 * Image to create: a required url and an optional description that defaults to null.
 */
package com.example.propriup.network.models

data class ImageCreateRequest(
    val url: String,
    val description: String? = null
)
