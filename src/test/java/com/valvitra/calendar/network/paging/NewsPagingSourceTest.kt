/*
 * Drives NewsPagingSource directly over a real NewsRepository and NewsApiService, which is built
 * with two lambdas that return null. It runs one refresh and then two appends, feeding each page's
 * nextKey into the next load, and checks each page's size and keys.
 */
package com.valvitra.calendar.network.paging

import androidx.paging.PagingSource
import com.valvitra.calendar.network.News
import com.valvitra.calendar.network.repository.NewsRepository
import com.valvitra.calendar.network.service.NewsApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The news feed pages through the stand-in server's 30 items, 20 at a time: keys are item offsets,
 * and an empty page ends the feed.
 */
class NewsPagingSourceTest {

    private val source = NewsPagingSource(NewsRepository(NewsApiService({ null }, { null }, "2.7.9")))

    /**
     * The cast makes an Error or Invalid load result fail the test with a ClassCastException
     * instead of a failed assertion.
     */
    private fun load(params: PagingSource.LoadParams<Int>) =
        runBlocking { source.load(params) } as PagingSource.LoadResult.Page<Int, News>

    @Test
    fun pagesByOffsetUntilAnEmptyPage() {
        // A null refresh key loads from offset 0, which is why prevKey is null.
        val first = load(PagingSource.LoadParams.Refresh(null, 20, false))
        assertEquals(20, first.data.size)
        assertNull(first.prevKey)
        assertEquals(20, first.nextKey)

        val second = load(PagingSource.LoadParams.Append(20, 20, false))
        assertEquals(10, second.data.size)
        // prevKey steps back one load size: 20 - 20 = 0.
        assertEquals(0, second.prevKey)
        // nextKey moves on by the items actually returned: 20 + 10 = 30.
        assertEquals(30, second.nextKey)

        val end = load(PagingSource.LoadParams.Append(30, 20, false))
        assertEquals(0, end.data.size)
        assertNull(end.nextKey)
    }
}
