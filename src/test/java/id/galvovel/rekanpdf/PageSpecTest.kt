/*
 * Checks PdfEngine's two text parsers. parsePageSpec turns a comma list of pages and ranges into
 * sorted, de-duplicated zero-based indexes, while parseRanges keeps every range in the typed
 * order, repeats included. Both refuse bad input by throwing, and each message is compared through
 * refusal.
 */
package id.galvovel.rekanpdf

import org.junit.Assert.assertEquals
import org.junit.Test

class PageSpecTest {

    /**
     * Returns the message of whatever the block throws, or null when it succeeds, so each refusal
     * is checked as exact text.
     */
    private fun refusal(block: () -> Unit): String? = runCatching(block).exceptionOrNull()?.message

    @Test
    fun pageSpecSortsMergesAndChecksPages() {
        // Worked example: " 5, 2-3,1,3-3 ," with 5 pages names pages 5, 2, 3, 1 and 3. Sorting and
        // merging gives 1, 2, 3, 5, so the indexes are 0, 1, 2, 4, and blanks and the trailing
        // comma are skipped.
        assertEquals(listOf(0, 1, 2, 4), PdfEngine.parsePageSpec(" 5, 2-3,1,3-3 ,", 5))
        assertEquals("Halaman 0 di luar 1–3", refusal { PdfEngine.parsePageSpec("0", 3) })
        // A reversed range is refused as out of bounds rather than swapped.
        assertEquals("Rentang 3-2 di luar 1–3", refusal { PdfEngine.parsePageSpec("3-2", 3) })
        assertEquals("Rentang 2-4 di luar 1–3", refusal { PdfEngine.parsePageSpec("2-4", 3) })
        assertEquals("Format halaman tidak valid: 1-2-3", refusal { PdfEngine.parsePageSpec("1-2-3", 3) })
        assertEquals("Bukan angka: x", refusal { PdfEngine.parsePageSpec("1-x", 3) })
        assertEquals("Bukan angka: dua", refusal { PdfEngine.parsePageSpec("dua", 3) })
        // Input holding only spaces and separators names no pages and gets its own refusal.
        assertEquals("Belum ada halaman yang ditentukan", refusal { PdfEngine.parsePageSpec(" , ", 3) })
    }

    @Test
    fun rangesKeepOrderAndRepeatsAndNeedBothEnds() {
        // "3-4, 1-1,3-4" on 4 pages gives 2..3, 0..0, 2..3: zero-based, in typed order, with the
        // repeat kept.
        assertEquals(listOf(2..3, 0..0, 2..3), PdfEngine.parseRanges("3-4, 1-1,3-4", 4))
        // A lone number is not accepted as a range here, unlike in parsePageSpec.
        assertEquals("Rentang harus berbentuk awal-akhir: 2", refusal { PdfEngine.parseRanges("2", 4) })
        assertEquals("Rentang 1-5 di luar 1–4", refusal { PdfEngine.parseRanges("1-5", 4) })
        assertEquals("Format rentang tidak valid: 1-2-3", refusal { PdfEngine.parseRanges("1-2-3", 4) })
        assertEquals("Bukan angka: a", refusal { PdfEngine.parseRanges("a-2", 4) })
        assertEquals("Belum ada rentang yang ditentukan", refusal { PdfEngine.parseRanges("", 4) })
    }
}
