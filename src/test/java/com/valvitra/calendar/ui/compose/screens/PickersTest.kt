/*
 * Renders the two picker screens in a bare ComponentActivity and checks that a choice made in the
 * UI reaches the view model's completion listener. Each test seeds its view model, wraps the
 * screen in Themed so that LocalTEColors is provided, and shows it only while a mutableStateOf
 * flag is true. Clearing the flag removes the screen from composition, and picked is read only
 * after that removal has run. RuleChain makes the activity registration happen before the compose
 * rule launches its activity.
 */
package com.valvitra.calendar.ui.compose.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.storage.PreferenceManager
import com.valvitra.calendar.ui.compose.components.CheckmarkSelectionItem
import com.valvitra.calendar.ui.compose.theme.LocalTEColors
import com.valvitra.calendar.ui.compose.theme.TEColors
import com.valvitra.calendar.ui.viewmodel.GroupSelectorViewModel
import com.valvitra.calendar.ui.viewmodel.SelectorViewModel
import org.junit.Assert.assertEquals
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickersTest {

    // The test activity the compose rule starts is not in the app's manifest; it is registered here
    // first.
    private val registerActivity = object : ExternalResource() {
        // Adds ComponentActivity to the shadow package manager with a MAIN/LAUNCHER intent filter,
        // so the compose rule's launch can resolve it.
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            val component = ComponentName(app, ComponentActivity::class.java)
            shadowOf(app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
    }

    val compose = createComposeRule()

    /**
     * The outer rule's before() runs first; if the two were reversed, the compose rule would try
     * to start an activity that is not yet registered.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(registerActivity).around(compose)

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Preferences and navigator are built directly on the application context; the
     * NavHostController gets no graph, and the screens are composed without a NavHost.
     */
    private val prefs = PreferenceManager(context)
    private val navigator = Navigator(NavHostController(context))

    @Test
    fun textPickerSearchNarrowsTheListAndASinglePickIsReturned() {
        val model = SelectorViewModel<String>(prefs)
        var picked: List<String>? = null
        model.setData(listOf("France", "Germany", "Greece"))
        // Only the item is lowercased, and the query is compared as typed: "germ" keeps Germany,
        // while "greece" does not contain "germ", so Greece drops out, as the next assertions
        // check.
        model.setFilter { query, country -> country.lowercase().contains(query) }
        model.setCompletionListener { picked = it }
        val shown = mutableStateOf(true)
        compose.setContent {
            Themed {
                if (shown.value) SelectorScreen(navigator, model, 1, true, "Select Country") { item, selected, onSelect ->
                    CheckmarkSelectionItem(onSelect, selected, item)
                }
            }
        }

        compose.onNodeWithText("Greece").assertExists()
        // The search field is found as the node that accepts text input.
        compose.onNode(hasSetTextAction()).performTextInput("germ")
        compose.onNodeWithText("Greece").assertDoesNotExist()
        compose.onNodeWithText("Germany").performClick()
        // Leaving the screen hands the pick to the caller.
        compose.runOnIdle { shown.value = false }
        // Lets the removal of the screen and its disposal run before picked is read.
        compose.waitForIdle()
        assertEquals(listOf("Germany"), picked)
    }

    @Test
    fun groupPickerMovesATappedItemIntoTheSelection() {
        val model = GroupSelectorViewModel<String>(prefs)
        var picked: List<String>? = null
        // Markets starts out selected, so tapping Prices should leave both; the result is compared
        // as a set because the order of the returned list is not part of the check.
        model.launchData(listOf("Bonds", "Markets", "Prices"), listOf("Markets")) { picked = it }
        val shown = mutableStateOf(true)
        compose.setContent {
            Themed {
                if (shown.value) GroupSelectorScreen(navigator, model, -1, true, "Categories", "Pick some")
            }
        }

        compose.onNodeWithText("Prices").performClick()
        compose.runOnIdle { shown.value = false }
        compose.waitForIdle()
        assertEquals(setOf("Markets", "Prices"), picked?.toSet())
    }

    @Composable
    private fun Themed(content: @Composable () -> Unit) {
        // Every colour slot gets a plain value, since these tests only read text and perform
        // clicks; the arguments are positional and passed as given.
        val g = Color.Gray
        val colors = TEColors(Color.Blue, Color.Black, Color.Blue, g, g, Color.White, Color.White, Color.White,
            Color.White, Color.Black, g, g, g, g, g, g, g, g, Color.Red, Color.Green, false)
        CompositionLocalProvider(LocalTEColors provides colors, content = content)
    }

    /**
     * Seeds the full list with its preselected subset and sets the listener that receives the
     * final selection.
     */
    private fun <T> GroupSelectorViewModel<T>.launchData(all: List<T>, selected: List<T>, completion: (List<T>) -> Unit) {
        setData(all, selected)
        setCompletionListener(completion)
    }
}
