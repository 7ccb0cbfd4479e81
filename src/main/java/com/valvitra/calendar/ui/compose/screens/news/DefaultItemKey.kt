/*
 * Supplies a content-type lambda that maps every News item to null.
 */
package com.valvitra.calendar.ui.compose.screens.news

import com.valvitra.calendar.network.News

private val defaultItemContentType = { _: News -> null }
