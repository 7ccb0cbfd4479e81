/*
 * Shows a searchable list of time zones from CountryISO.countryTimezones, sorted by key, and lets
 * the user pick one. A pick is written to AccountsViewModel and recorded as an analytics action.
 * The selected zone, the search text and the success-dialog flag live in remembered state that the
 * top bar, the list and the toolbar actions all read and write. A LaunchedEffect rebuilds the
 * toolbar actions each time the search text changes: a search or close toggle, plus an auto action
 * that sets autoTimeZone and opens a confirmation dialog. A page view is recorded once when the
 * screen enters composition.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valvitra.calendar.R
import com.valvitra.calendar.model.CountryISO
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeAction
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TEMessageDialog
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.utils.LIST_OF_COUNTRIES
import java.util.Calendar

@Composable
fun TimezonePickerScreen(
    navigator: Navigator,
    accountsViewModel: AccountsViewModel,
) {
    val toolbarState = rememberToolbarState()

    // The selection is seeded once from the view model. Because remember has no keys, later
    // changes to accountsViewModel.timezone do not reset it; only this screen's own writes change
    // it.
    val selectedTimezone = remember { mutableStateOf(accountsViewModel.timezone) }

    // The list is not remembered, so it is re-sorted on every recomposition. Each entry's key is
    // the label that is searched and shown in parentheses, and its value is the zone id that is
    // displayed, compared and stored.
    val listTimezone = CountryISO.countryTimezones.entries.sortedBy { it.key }
    // Null means the search field is hidden. An empty string means the field is open but empty,
    // and it still matches every entry because contains("") is true.
    val searchText = remember { mutableStateOf<String?>(null) }
    val showSuccess = remember { mutableStateOf(false) }

    // The top bar draws whatever toolbarState holds, and the LaunchedEffect further down fills
    // toolbarState. Until that effect has run, the bar shows the toolbar state's initial values.
    val topBarContent = @Composable {
        // When the back button is hidden, backAction is null and the logo replaces the title.
        val backAction: (() -> Unit)? = if (toolbarState.showBackButton) {
            { navigator.back() }
        } else {
            null
        }
        TETopAppBar(
            title = {
                if (toolbarState.showBackButton) {
                    Text(text = toolbarState.title,
                        style = AppTheme.typography.h2,
                        textAlign = TextAlign.Center,
                        color = Color.White,
                        modifier = Modifier.padding(start = Dimens.paddingMicro))
                } else {
                    Image(
                        painter = painterResource(R.drawable.toolbar_logo),
                        contentDescription = stringResource(R.string.loading),
                    )
                }
            },
            onNavigateUp = backAction,
            backgroundColor = Color.Black,
            actionsLeft = {
                toolbarState.actionsLeft.forEach {
                    // Each map entry pairs a drawable resource id, used for the icon, with the
                    // click handler to invoke.
                    IconButton(
                        onClick = {
                            it.value.invoke()
                        }
                    ) {
                        Icon(
                            painter = painterResource(it.key),
                            contentDescription = "left",
                            tint = Color.White,
                        )
                    }
                }
            },
            actionsRight = {
                toolbarState.actionsRight.forEach {
                    IconButton(
                        onClick = {
                            it.value.invoke()
                        }
                    ) {
                        Icon(
                            painter = painterResource(it.key),
                            contentDescription = "right",
                            tint = Color.White,
                        )
                    }
                }
            },
        )
    }

    val bodyContent =
        @Composable { paddingValues: PaddingValues ->
            Column(modifier = Modifier.fillMaxSize()) {
                // The search box slides in and out as searchText switches between null and
                // non-null.
                AnimatedVisibility(
                    visible = searchText.value != null
                ) {
                    Box(
                        modifier = Modifier
                            .background(AppTheme.colors.colorPrimary)
                            .padding(Dimens.paddingDefault)
                            .fillMaxWidth()
                    ) {
                        // The fallback to "" is still needed while the exit animation draws the
                        // field after searchText has gone back to null.
                        TextField(
                            searchText.value ?: "",
                            onValueChange = {
                                searchText.value = it
                            },
                            modifier = Modifier
                                .clip(AppTheme.shapes.medium)
                                .background(AppTheme.colors.cardBackground)
                                .height(52.dp)
                                .fillMaxWidth(),
                            leadingIcon = {
                                Icon(
                                    painter = painterResource(R.drawable.icon_search_outline),
                                    contentDescription = null,
                                )
                            },
                            singleLine = true,
                            maxLines = 1,
                            colors = TextFieldDefaults.textFieldColors(
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                disabledIndicatorColor = Color.Transparent,
                            ),
                            shape = AppTheme.shapes.medium,
                        )
                    }
                }
                // The filter concatenates key and value with no separator, lowercases the result,
                // and tests it against the trimmed, lowercased query. A query of "  Tok " becomes
                // "tok" and keeps any entry whose key or id contains it. A query can also match
                // across the join between key and value.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // Search matches against both the offset label and the zone id
                    val shownTimezones = listTimezone.filter {
                        "${it.key}${it.value}".lowercase().contains(
                            searchText.value?.trim()?.lowercase() ?: ""
                        )
                    }
                    // Each row is keyed on its index and the current selection. Picking a zone or
                    // changing the filter therefore gives the rows new identities, and their inner
                    // state is rebuilt.
                    itemsIndexed(items = shownTimezones) { index, zone ->
                        key(index, selectedTimezone.value) {
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .clickable {
                                        // The local state is updated first so the check mark moves
                                        // straight away. The view model call and an analytics
                                        // event follow, with the zone id sent under "name".
                                        selectedTimezone.value = zone.value
                                        accountsViewModel.setTimeZone(zone.value)
                                        AnalyticsEventTypeAction.Timezone.recordEvent(mapOf("name" to zone.value))
                                    }
                                    .padding(
                                        horizontal = Dimens.paddingDefault,
                                        vertical = Dimens.paddingMicro
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(Dimens.paddingMicro),
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(
                                        text = zone.value,
                                        style = AppTheme.typography.body1
                                    )
                                    // Only the part of the key before its first "-" is shown,
                                    // trimmed and in parentheses: a key "A - B" shows "(A)". A key
                                    // with no "-" is shown in full.
                                    Text(
                                        text = "(${zone.key.split("-")[0].trim()})",
                                        style = AppTheme.typography.caption,
                                        color = AppTheme.colors.textHint
                                    )
                                }
                                // The check mark compares zone ids, not keys. If several keys map
                                // to the same id, every one of those rows is marked.
                                if (selectedTimezone.value == zone.value) {
                                    Icon(
                                        painter = painterResource(R.drawable.checked),
                                        contentDescription = null,
                                        modifier = Modifier.size(28.dp)
                                    )

                                }
                            }
                        }
                        // The index refers to the filtered list, so a divider goes between visible
                        // rows and none after the last one.
                        if (index < shownTimezones.size - 1) {
                            Divider()
                        }
                    }
                }
            }
        }

    Scaffold(
        topBar = topBarContent,
        backgroundColor = AppTheme.colors.uiBackgroundPrimary,
        content = bodyContent
    )

    // Only the auto action sets this flag, and dismissing the dialog clears it. The message reads
    // accountsViewModel.timezone at the moment the dialog composes.
    if (showSuccess.value) {
        TEMessageDialog(
            onDismissRequest = { showSuccess.value = false },
            painter = painterResource(R.drawable.ic_check_mark_outline),
            message = "Successfully set '${accountsViewModel.timezone}' as your time zone.",
        )
    }

    // The effect is keyed on searchText, so it reruns when search opens or closes and also on
    // every keystroke. Each run posts the same title and a fresh action map.
    LaunchedEffect(
        searchText.value
    ) {
        // The title is fixed and navigate-up is allowed, which makes the top bar show the back
        // button and text title instead of the logo.
        toolbarState.update(
            toolbarTitle = "Timezone Picker",
            allowNavigateUp = true,
            null,
            mutableMapOf<Int, () -> Unit>().apply {
                if (searchText.value == null) {
                    // Setting "" rather than null opens the field with an empty query, so the full
                    // list stays visible.
                    put(R.drawable.icon_search_outline) { searchText.value = "" }
                } else {
                    // Resetting to null hides the field, and the filter falls back to "", which
                    // shows every entry again.
                    put(R.drawable.icon_close_outline) { searchText.value = null }
                }
                // The auto action sets the view model's autoTimeZone flag. It moves the check mark
                // to the device default zone id reported by Calendar, then opens the success
                // dialog.
                put(R.drawable.ic_baseline_auto_mode_24) {
                    accountsViewModel.autoTimeZone = true
                    selectedTimezone.value = Calendar.getInstance().timeZone.id
                    showSuccess.value = true
                }
            }
        )
    }

    // The Unit key means this runs once each time the screen enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) {
        AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.TimezonePicker)
    }
}
