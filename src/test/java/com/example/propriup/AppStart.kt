package com.example.propriup

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's start under Robolectric, its host here: `mvn test -Dtest=AppStart`. It starts
 * MainActivity as the launcher does, lets it settle and prints the texts of the first screen.
 * `-Dpropriup.api.url=http://127.0.0.1:8787/` points the app at the backend replacement in stubs/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AppStart {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        composeRule.waitForIdle()
        val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        composeRule.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println(it.text) }
    }
}
