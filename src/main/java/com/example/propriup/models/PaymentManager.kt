/*
 * Value record pairing a name with an API key and webhook URL.
 */
package com.example.propriup.models

data class PaymentManager(
    val id: Int,
    val name: String,
    val apiKey: String,
    val webhookUrl: String
)
