/*
 * Checks that SearchPagingSource for the query "a" returns the same six symbols, in the same
 * order, as one direct repository.search("a", 0, 6) call. It does this by first loading a refresh
 * of three results and then appending from that page's nextKey. Both paged loads and the direct
 * call reach the server named by CALENDAR_SERVER_URL, which setUp copies into the
 * ServiceHost.SETTING system property before each test.
 */
package com.valvitra.calendar.ui.compose.screens.account

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.test.core.app.ApplicationProvider
import com.valvitra.calendar.di.AppModule
import com.valvitra.calendar.network.ApiResult
import com.valvitra.calendar.network.Hit
import com.valvitra.calendar.network.ServiceHost
import com.valvitra.calendar.network.paging.SearchPagingSource
import com.valvitra.calendar.network.repository.SearchRepository
import com.valvitra.calendar.shared.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The search screen pages its results through SearchPagingSource as the list scrolls; the page
 * after the first must continue the results, neither repeating nor skipping any.
 */
@RunWith(RobolectricTestRunner::class)
class SearchPagingTest {

    private val prefs = ApplicationProvider.getApplicationContext<BaseApplication>().prefManager

    @Before
    fun setUp() {
        // A missing variable fails here with the message below instead of running against no
        // server. The property must be set before the test builds the repository.
        System.setProperty(ServiceHost.SETTING, requireNotNull(System.getenv("CALENDAR_SERVER_URL")) {
            "CALENDAR_SERVER_URL is unset: run the tests through stubs/with-server.sh"
        })
    }

    @Test
    fun theSecondPageContinuesTheFirst() = runBlocking {
        val repository = SearchRepository(AppModule.provideSearchApiService(prefs))
        val source = SearchPagingSource("a", repository)

        // Each cast throws if a load returns anything but a Page, so a failed load stops the test
        // at that line.
        val first = source.load(LoadParams.Refresh(null, 3, false)) as LoadResult.Page<Int, Hit>
        val second = source.load(LoadParams.Append(first.nextKey!!, 3, false)) as LoadResult.Page<Int, Hit>

        // The size check makes sure the server has at least six hits. Otherwise a short result
        // would compare fewer symbols than two pages of three. For example, the first page must
        // hold hits 0 to 2 and the second hits 3 to 5.
        val firstSix = (repository.search("a", 0, 6) as ApiResult.Success).response.hits!!
        assertEquals(6, firstSix.size)
        assertEquals(firstSix.map { it.symbol }, (first.data + second.data).map { it.symbol })
    }
}
