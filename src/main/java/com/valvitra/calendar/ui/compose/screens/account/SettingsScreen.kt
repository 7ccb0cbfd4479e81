/*
 * Renders the account settings screen: a black top bar whose content comes from toolbarState, then
 * a lazy list holding a time zone card and a theme card. The automatic-timezone flag lives in
 * local Compose state seeded from accountsViewModel and written back on every toggle, and the
 * displayed timezone is re-read whenever that flag changes. Theme choice goes through
 * teViewModel's textSelectorViewModel, which is given the navigator and a list of labels and hands
 * back the chosen label, which is mapped to an AppColorTheme entry. A DisposableEffect records a
 * page view and configures the toolbar on entry, and asks calendarViewModel to refresh when the
 * content is disposed.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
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
import com.valvitra.calendar.model.rememberToolbarState
import com.valvitra.calendar.navigator.Navigator
import com.valvitra.calendar.shared.analytics.events.AnalyticsEventTypeView
import com.valvitra.calendar.shared.analytics.events.AnalyticsPageView
import com.valvitra.calendar.ui.compose.components.TETopAppBar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.ui.viewmodel.AccountsViewModel
import com.valvitra.calendar.ui.viewmodel.CalendarViewModel
import com.valvitra.calendar.ui.viewmodel.TEViewModel
import com.valvitra.calendar.utils.AppColorTheme
import com.valvitra.calendar.utils.extensions.capitalizeFirst

/**
 * Stateless apart from remembered UI state; every persisted setting is read from or written to the
 * passed view models.
 */
@Composable
fun SettingsScreen(
    navigator: Navigator,
    teViewModel : TEViewModel,
    accountsViewModel: AccountsViewModel,
    calendarViewModel: CalendarViewModel
) {
    // Starts with whatever defaults rememberToolbarState provides; the DisposableEffect below
    // fills in the title and back button once the content is composed.
    val toolbarState = rememberToolbarState()
    // Seeded once from the view model; remember has no key, so it keeps its value across
    // recompositions and is only changed afterwards by the toggle row's click handler.
    val isTimezoneSettingAutomatic = remember { mutableStateOf(accountsViewModel.isTimezoneSettingAutomatic()) }
    // Keyed on the flag, so each toggle discards the old derived state and builds a new one that
    // calls getTimezone again. Because the click handler persists the new flag before the next
    // recomposition runs, getTimezone is read after setAutoTimeZone has been applied.
    val timezone = remember(isTimezoneSettingAutomatic.value) { derivedStateOf { accountsViewModel.getTimezone() }}


    // The topBar slot renders the toolbar, and the content slot renders the settings list.
    Scaffold(
        topBar = {
            TETopAppBar(
                title = {
                    if(toolbarState.showBackButton) {
                        // Shown when the back button is enabled, which the update call in the
                        // DisposableEffect turns on together with the "Settings" title.
                        Text(
                            text = toolbarState.title,
                            modifier = Modifier.padding(start = Dimens.paddingMicro),
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.h2
                        )
                    }else{
                        // Logo fallback used only while showBackButton is false.
                        Image(
                            painter = painterResource(R.drawable.toolbar_logo),
                            contentDescription = stringResource(R.string.loading)
                        )
                    }
                },
                onNavigateUp = if(toolbarState.showBackButton){ { navigator.back() }}else{ null },
                actionsRight = {
                    // Right-side action icons
                    toolbarState.actionsRight.forEach { (icon, action) ->
                        IconButton(onClick = { action() }) {
                            // Each pair supplies a drawable id and the callback run when that icon
                            // is tapped; the same applies to the left-side icons.
                            Icon(painterResource(icon), "right", tint = Color.White)
                        }
                    }
                },
                actionsLeft = {
                    // Left-side action icons
                    toolbarState.actionsLeft.forEach { (icon, action) ->
                        IconButton(onClick = { action() }) {
                            Icon(painterResource(icon), "left", tint = Color.White)
                        }
                    }
                } ,
                backgroundColor = Color.Black,
            )
        }
    ) { innerPadding ->
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.paddingDefault)
            .background(AppTheme.colors.uiBackgroundPrimary),
        verticalArrangement = Arrangement.spacedBy(Dimens.paddingMicro)
        ) {
            // An empty item still takes part in spacedBy, so this zero-width spacer adds one
            // paddingMicro gap above the first header.
            item {
                        Spacer(Modifier.width(Dimens.zero))
            }
            // The header and its card sit in one item, so they scroll as a single unit.
            item {
                Text("TIME ZONE",
                    style = AppTheme.typography.body1,
                    modifier = Modifier
                        .padding(top = Dimens.paddingDefault, bottom = Dimens.paddingDefault)
                        .padding(horizontal = Dimens.paddingDefault)
                )

                // Clip, background and border all use the same large shape, so the ripple, the
                // fill and the outline share one outline.
                Column(
                    modifier = Modifier
                        .clip(AppTheme.shapes.large)                     // Apply shape to content
                        .background(AppTheme.colors.cardBackground, shape = AppTheme.shapes.large)
                        .border(
                            width = 1.dp,
                            color = AppTheme.colors.cardBackground,
                            shape = AppTheme.shapes.large
                        )
                        .fillMaxWidth(),
                ) {
                    // The whole row is the tap target; the Switch below has onCheckedChange set to
                    // null, so it only displays the state and never handles taps itself.
                    Row(
                        modifier = Modifier
                            .clickable {
                                // Flips the local state first so the next line persists the new
                                // value. For example, true becomes false, and
                                // setAutoTimeZone(false) is called.
                                isTimezoneSettingAutomatic.value =
                                    !isTimezoneSettingAutomatic.value
                                accountsViewModel.setAutoTimeZone(isTimezoneSettingAutomatic.value)
                            }
                            .padding(Dimens.paddingMicro),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) takes up the leftover width, which pushes the switch to the
                        // end of the row.
                        Text(
                            "Set Automatically",
                            modifier = Modifier.weight(1f)
                        )

                        // Trailing
                        Switch(
                            checked = isTimezoneSettingAutomatic.value,
                            modifier = Modifier
                                .size(28.dp)
                                .padding(end = Dimens.paddingDefault),
                            onCheckedChange = null,
                            colors = SwitchDefaults.colors(uncheckedTrackColor = Color.Gray, uncheckedThumbColor = Color.Gray)
                        )
                    }
                    // Separates the automatic toggle from the timezone row within the same card.
                    Divider()
                    // This row shows the current timezone and only acts as a link when the setting
                    // is manual.
                    Row(
                        modifier = Modifier
                            .clickable {
                                // In automatic mode a tap does nothing, so the picker can be
                                // reached only after the toggle is turned off.
                                if (!isTimezoneSettingAutomatic.value) {
                                    navigator.gotoTimezonePickerScreen()
                                }
                            }
                            .padding(Dimens.paddingMicro),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Left-side label; like the toggle row's label, its weight pushes the
                        // trailing value and chevron to the right.
                        Text(
                            "Timezone",
                            modifier = Modifier.weight(1f),
                            style = AppTheme.typography.body1
                        )

                        // Trailing
                        Text(
                            timezone.value,
                            style = AppTheme.typography.body2,
                            color = AppTheme.colors.textHint
                        )
                        // The chevron appears only in manual mode, matching the only state in
                        // which the row navigates.
                        if (!isTimezoneSettingAutomatic.value) {
                            Icon(
                                painter = painterResource(R.drawable.ic_menu_open_menu),
                                contentDescription = null,
                                modifier = Modifier.size(28.dp)
                            )
                        }
                    }
                }
            }
           // Adds one more spacedBy gap between the time zone card and the theme section.
           item {
               Spacer(Modifier.width(Dimens.zero))
           }
            item {
                // The theme header mirrors the time zone header's padding, so the two sections
                // line up.
                Text("THEME",
                    style = AppTheme.typography.body1,
                    modifier = Modifier
                        .padding(top = Dimens.paddingDefault, bottom = Dimens.paddingDefault)
                        .padding(horizontal = Dimens.paddingDefault)
                )
                // Card styling matches the time zone card.
                Column (
                    modifier = Modifier
                        .clip(AppTheme.shapes.large)                     // Apply shape to content
                        .background(color = AppTheme.colors.cardBackground,  shape = AppTheme.shapes.large)
                        .border(
                            width = 1.dp,
                            color = AppTheme.colors.cardBackground,
                            shape = AppTheme.shapes.large
                        ) 
                        .fillMaxWidth()
                    ) {
                    // The outer row uses paddingNano while the inner clickable row adds
                    // paddingMicro, so the tap area is inset slightly from the card edge.
                    Row(
                        modifier = Modifier
                            .padding(Dimens.paddingNano),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Tapping opens the text selector. The receiver from with(teViewModel)
                        // also supplies setTheme inside the result callback.
                        Row(
                            modifier = Modifier
                                .clickable {
                                    // Labels are each entry name lowercased and passed through
                                    // capitalizeFirst. The callback takes the first selected
                                    // label, if there is one, and finds the matching entry with a
                                    // case-insensitive comparison. This round trip finds the
                                    // original entry as long as capitalizeFirst changes only
                                    // letter case. An empty selection leaves the theme unchanged.
                                    with(teViewModel){
                                        textSelectorViewModel
                                            .launch(
                                                navigator,
                                                "Select Theme",
                                                AppColorTheme.entries.map { it.name.lowercase().capitalizeFirst() }){ selected ->
                                                selected.firstOrNull()?.let { selectedName ->
                                                    setTheme(AppColorTheme.entries.first { it.name.equals(selectedName, true ) } )
                                                }
                                            }
                                    }
                                }
                                .padding(Dimens.paddingMicro),
                            horizontalArrangement = Arrangement.spacedBy(Dimens.paddingDefault),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Left-side label; its weight pushes the current theme name and
                            // chevron to the right.
                            Text(
                                "App Theme",
                                modifier = Modifier.weight(1f),
                                style = AppTheme.typography.body1
                            )

                            // Trailing
                            with(teViewModel){
                                // The current theme is shown with the same
                                // lowercase-and-capitalize formatting used for the selector
                                // labels, so the hint matches what the selector lists. Because
                                // appColorTheme.value is read during composition, a snapshot-state
                                // theme change made by setTheme recomposes this text.
                                Text(
                                    appColorTheme.value.name.lowercase().capitalizeFirst(),
                                    style = AppTheme.typography.body2,
                                    color = AppTheme.colors.textHint
                                )
                            }
                            // This chevron is always shown because the theme row is always
                            // tappable, unlike the timezone row.
                            Icon(
                                painter = painterResource(R.drawable.ic_menu_open_menu),
                                contentDescription = null,
                                modifier = Modifier.size(28.dp)
                            )
                        }
                    }
                }            
            }

        }
        // A Unit key means the effect runs once when this content enters composition and does not
        // restart on recomposition.
        DisposableEffect(Unit) {
            // Records one Settings page view per entry into composition.
            AnalyticsEventTypeView.Page.recordPageView(AnalyticsPageView.Settings)
            // Arguments are the title "Settings", true for the back button, and null for the two
            // remaining values. The true flag is what makes the top bar show the title and the
            // back arrow instead of the logo.
            with(toolbarState) { update("Settings", true, null, null) }
            onDispose {
               // Runs when this content leaves composition. It asks the calendar view model for a
               // refresh with the flag set to true, and the empty lambda ignores whatever the
               // refresh passes back.
               calendarViewModel.refresh(true){}
            }
        }

    }
}
