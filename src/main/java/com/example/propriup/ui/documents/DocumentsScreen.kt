/*
 * Shows the documents held by DocumentsViewModel, whose documents, isLoading and error flows are
 * collected here and pick which of four contents fills the screen. The top bar pops back or
 * navigates to the documents/create route. Each row's download button opens the document's signed
 * URL through the platform URI handler, and DocumentItem draws one row and only forwards the
 * click.
 */
package com.example.propriup.ui.documents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.propriup.models.Document

@Composable
fun DocumentsScreen(navController: NavController, model: DocumentsViewModel = viewModel()) {
    val documents by model.documents.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val uriHandler = LocalUriHandler.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsDocumentsScreen.title,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsDocumentsScreen.backIcon)
                },
                actions = {
                    IconButton(onClick = { navController.navigate("documents/create") }, content = ComposableSingletonsDocumentsScreen.addIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFFFDF1DE))
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFFDF1DE))
        ) {
            // Branches are checked in order: loading hides an error, and an error hides the list
            // even if documents are held.
            when {
                isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color(0xFF422C08))
                // error is a delegated local, so the null check does not smart cast it; the elvis
                // fallback only satisfies the String type of text.
                error != null -> Text(
                    text = error ?: "Une erreur est survenue",
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.align(Alignment.Center).padding(16.dp)
                )
                documents.isEmpty() -> Text("Aucun document", modifier = Modifier.align(Alignment.Center), color = Color(0xFF422C08))
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // A document without signedUrl gets a download button that does nothing.
                    items(documents) { document ->
                        DocumentItem(document, onDownload = { document.signedUrl?.let { uriHandler.openUri(it) } })
                    }
                }
            }
        }
    }
}

@Composable
fun DocumentItem(document: Document, onDownload: () -> Unit) {
    // Padding before background leaves a margin outside the tinted card, and the padding after it
    // insets the content inside.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(Color(0xFFE9DCC6))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column the width the icon button leaves, keeping the button at
        // the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // A missing type name shows as Document; a missing date or size leaves an empty line
            // instead of removing it.
            Text(document.documentTypeName ?: "Document", color = Color(0xFF422C08), style = MaterialTheme.typography.titleMedium)
            // Alpha 200 of 255 dims the secondary lines against the title.
            Text(document.creationDate ?: "", color = Color(66, 44, 8, 200), style = MaterialTheme.typography.bodySmall)
            Text(document.size ?: "", color = Color(66, 44, 8, 200), style = MaterialTheme.typography.bodySmall)
        }
        IconButton(onClick = onDownload, content = ComposableSingletonsDocumentsScreen.downloadIcon)
    }
}
