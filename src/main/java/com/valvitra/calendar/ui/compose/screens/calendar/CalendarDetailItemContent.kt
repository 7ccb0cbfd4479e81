/*
 * Renders a table of calendar entries inside a lazy list item. It draws one header row of column
 * titles, then one row per entry from the observed snapshot list, with dividers between rows. The
 * filtered column list is built once per composition and drives both the header and each row's
 * value mapping, so the titles and the cells share the same order and count. Because the snapshot
 * State is read inside the composable, a new list value triggers recomposition.
 */
package com.valvitra.calendar.ui.compose.screens.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.valvitra.calendar.network.Calendar
import com.valvitra.calendar.ui.compose.theme.AppTheme
import com.valvitra.calendar.ui.compose.theme.Dimens
import com.valvitra.calendar.utils.extensions.format
import com.valvitra.calendar.utils.extensions.parseDateTime
import com.valvitra.calendar.utils.extensions.trimLeadingNonNumericCharacters

/**
 * Only the State is held here, not a copy of the list, so each read sees the latest value.
 */
class CalendarDetailItemContent(
    private val snapshots: State<List<Calendar>?>
)
{
    private val currentCalendars: List<Calendar>?
        get() = snapshots.value

    @Composable
    fun LazyItemScope.Content() {
        //remove optional columns if all fields are absent
        val tables = listOf("Date", "Reference", "Actual", "Previous", "Consensus").filter { it ->
            when (it) {
                "Reference" -> currentCalendars?.any { !it.reference.isNullOrBlank() } == true
                "Consensus" ->currentCalendars?.any { !(it.forecast ?: it.teForecast).isNullOrBlank() } == true
                else -> true
            }
        }

        Column {
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.paddingNano, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(Dimens.paddingNano),
                verticalAlignment = Alignment.Top,
            ) {

                tables.forEach {
                    Text(text = it, modifier = Modifier
                        .weight(1F)
                        .padding(vertical = Dimens.paddingMicro), overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1, style = AppTheme.typography.h4,)
                }

            }

            currentCalendars?.forEach { calendar ->

                Divider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.paddingNano, vertical = 0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {

                    // Each title maps to that entry's value at the same position. As a result,
                    // index 1 is Reference when that column is shown, and Actual otherwise. Dates
                    // are parsed and re-formatted as "MMM/yy".
                    tables.map {
                        when (it) {
                            "Previous" -> calendar.previous?.trimLeadingNonNumericCharacters()
                            "Date" -> calendar.date?.parseDateTime()?.format("MMM/yy")
                            "Reference" -> calendar.reference
                            "Consensus" -> (calendar.forecast ?: calendar.teForecast)?.trimLeadingNonNumericCharacters().orEmpty().ifBlank { null }
                            "Actual" -> calendar.actual?.trimLeadingNonNumericCharacters()
                            else -> calendar to null
                        }
                    }.forEachIndexed{ index, it ->

                        Text(text = it?.toString() ?: "...", modifier = Modifier
                            .weight(1F)
                            .padding(vertical = Dimens.paddingMicro), overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1, style = AppTheme.typography.body2.copy(
                            textAlign = if(index == 1 ) TextAlign.Center else TextAlign.Start
                        ),)

                    }
                }
            }

            Divider()
        }

    }

}
