/*
 * Plain value holder in which status is free text, with no fixed set of values.
 */
package com.example.propriup.models

import java.util.Date

data class Transaction(
    val id: Int,
    val transactionDate: Date,
    val amount: Float,
    val status: String,
    val userId: Int,
    val paymentManagerId: Int
)
