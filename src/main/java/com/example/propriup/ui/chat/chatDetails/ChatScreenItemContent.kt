/*
 * Renders one pending message row for a lazy list, followed by an 8dp gap.
 */
package com.example.propriup.ui.chat.chatDetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Contenu d'un élément de la liste : message non envoyé avec son statut, suivi d'un espacement
class ChatScreenItemContent(
    private val items: List<UnsentMessage>
  ): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // collectAsState subscribes to the message's status flow, so this row recomposes whenever
        // sendMessage changes its status, even though the list itself is not replaced; index must
        // be within items.
        NewMessageItem(
            items[index],
            items[index].callableStatus.collectAsState().value,
        )
        Spacer(modifier = Modifier.height(8.dp))
    }

}
