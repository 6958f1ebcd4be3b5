/*
 * Runs each file tool end to end with native graphics. Fixture PDFs and images are written to the
 * app's files dir. open starts a tool from the main list and answers its picker, and run fills the
 * fields, presses the process button and waits until the status stops ending in an ellipsis.
 * Results are read back from FileKit's output folder with PDFBox, mostly as per-page text, so each
 * page's label shows where it landed.
 */
package id.galvovel.rekanpdf

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.text.PDFTextStripper
import id.galvovel.rekanpdf.TestKit.awaitUi
import id.galvovel.rekanpdf.TestKit.button
import id.galvovel.rekanpdf.TestKit.openFromMain
import id.galvovel.rekanpdf.TestKit.outputs
import id.galvovel.rekanpdf.TestKit.texts
import id.galvovel.rekanpdf.TestKit.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfToolsTest {

    /**
     * A getter, so each access asks the running application for its files dir.
     */
    private val dir get() = RuntimeEnvironment.getApplication().filesDir

    /** A PDF whose page k reads "<name> k". */
    private fun pdf(name: String, pages: Int): File = File(dir, "$name.pdf").also { f ->
        PDDocument().use { doc ->
            repeat(pages) { i ->
                val page = PDPage(PDRectangle.A4).also { doc.addPage(it) }
                PDPageContentStream(doc, page).use { cs ->
                    cs.beginText(); cs.setFont(PDType1Font.HELVETICA, 14f); cs.newLineAtOffset(50f, 700f)
                    // Each page reads its name and one-based number, such as "doc 2", which
                    // pageTexts reads back to tell pages apart.
                    cs.showText("$name ${i + 1}"); cs.endText()
                }
            }
            // Saving inside use writes the file before the document is closed.
            doc.save(f)
        }
    }

    /**
     * Writes a single-colour PNG at full quality to the files dir and also returns the bitmap, so
     * a test can embed it or pick the file.
     */
    private fun image(name: String, color: Int, width: Int = 400, height: Int = 300): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .also { bmp -> File(dir, name).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }

    /**
     * Extracts one page at a time by setting start and end to the same page, giving one trimmed
     * string per page. The password defaults to empty for unlocked files.
     */
    private fun pageTexts(file: File, password: String = ""): List<String> = PDDocument.load(file, password).use { doc ->
        (1..doc.numberOfPages).map { p -> PDFTextStripper().apply { startPage = p; endPage = p }.getText(doc).trim() }
    }

    /**
     * Every tool writes its results into FileKit's output folder, so expected names are looked up
     * there.
     */
    private fun out(name: String) = File(FileKit.outputDir(), name)

    /** Opens the tool from its row and picks [files] in the document picker. */
    private fun open(titleRes: Int, vararg files: File): Activity {
        val tool = openFromMain(titleRes)
        // The picker button label follows only the first file's extension, so the files in one
        // call should all be of one kind.
        val pickButton = if (files[0].name.endsWith(".pdf")) "Pilih PDF" else "Pilih gambar"
        TestKit.pick(tool, pickButton, *files)
        // Waits until the screen lists the picked names one per line in picking order, which shows
        // the picker result was taken in.
        awaitUi { files.joinToString("\n") { it.name } in texts(tool) }
        return tool
    }

    /** Fills the first field (pages, ranges or order) and the password, runs the tool, returns what it shows. */
    private fun run(tool: Activity, spec: String? = null, password: String? = null): String {
        // The spec goes into the first EditText and the password into the last, so on a screen
        // with one field both would land in the same one.
        val fields = views(tool).filterIsInstance<EditText>()
        spec?.let { fields.first().setText(it) }
        password?.let { fields.last().setText(it) }
        button(tool, "Proses").performClick()
        // The status is whatever TextView comes last in the view tree, read again after waiting
        // because the worker changes it.
        val status = { (views(tool).last { it is TextView } as TextView).text.toString() }
        // A status ending in "…" means the worker is still busy, and the result text replaces it.
        awaitUi { !status().endsWith("…") }
        return status()
    }

    @Test
    fun mergeKeepsPickedOrderAndRefusesOneFile() {
        val a = pdf("a", 2); val b = pdf("b", 1)
        // With only one PDF picked, the tool refuses, and the empty outputs check confirms nothing
        // was written.
        assertEquals("Pilih minimal dua PDF untuk digabung", run(open(R.string.tool_merge, a)))
        assertEquals(emptyList<String>(), outputs())
        assertEquals("Tersimpan di Download/RekanPDF:\na-gabung.pdf", run(open(R.string.tool_merge, a, b)))
        // The merged file follows the picking order: a's two pages, then b's page.
        assertEquals(listOf("a 1", "a 2", "b 1"), pageTexts(out("a-gabung.pdf")))
    }

    @Test
    fun splitByRanges() {
        // "1-2,3-3" on 3 pages gives two parts, numbered from 1 in range order.
        run(open(R.string.tool_split, pdf("doc", 3)), "1-2,3-3")
        assertEquals(listOf("doc-bagian-1.pdf", "doc-bagian-2.pdf"), outputs())
        assertEquals(listOf("doc 1", "doc 2"), pageTexts(out("doc-bagian-1.pdf")))
        assertEquals(listOf("doc 3"), pageTexts(out("doc-bagian-2.pdf")))
    }

    @Test
    fun compressScalesImagesDown() {
        val src = File(dir, "foto.pdf")
        PDDocument().use { doc ->
            val page = PDPage(PDRectangle.A4).also { doc.addPage(it) }
            // A 3200×2400 image is drawn at 400×300 points, and after compressing it is expected
            // at 1600×1200, half of each side.
            val img = JPEGFactory.createFromImage(doc, image("besar.png", Color.GREEN, 3200, 2400))
            PDPageContentStream(doc, page).use { it.drawImage(img, 0f, 0f, 400f, 300f) }
            doc.save(src)
        }
        run(open(R.string.tool_compress, src))
        PDDocument.load(out("foto-kompres.pdf")).use { doc ->
            val res = doc.getPage(0).resources
            val img = res.getXObject(res.xObjectNames.single()) as PDImageXObject
            assertEquals(1600 to 1200, img.width to img.height)
        }
    }

    @Test
    fun organizeKeepsUserOrderAndRotatesAll() {
        val tool = open(R.string.tool_organize, pdf("doc", 3))
        // Choosing the 90° option before running rotates every output page, not only the moved
        // ones.
        views(tool).filterIsInstance<RadioButton>().first { it.text == "90°" }.performClick()
        // "3,1-2" keeps the typed order, so page 3 comes first.
        run(tool, "3,1-2")
        assertEquals(listOf("doc 3", "doc 1", "doc 2"), pageTexts(out("doc-atur.pdf")))
        PDDocument.load(out("doc-atur.pdf")).use { doc -> assertEquals(listOf(90, 90, 90), doc.pages.map { it.rotation }) }
    }

    @Test
    fun removePagesAndRefusePageZero() {
        val tool = open(R.string.tool_remove, pdf("doc", 3))
        // Page 0 gets the parser's refusal on the status line, and nothing is written.
        assertEquals("Halaman 0 di luar 1–3", run(tool, "0"))
        assertEquals(emptyList<String>(), outputs())
        run(tool, "2")
        assertEquals(listOf("doc 1", "doc 3"), pageTexts(out("doc-hapus.pdf")))
    }

    @Test
    fun extractPagesAndRefusePageNine() {
        val tool = open(R.string.tool_extract, pdf("doc", 3))
        assertEquals("Halaman 9 di luar 1–3", run(tool, "9"))
        assertEquals(emptyList<String>(), outputs())
        // "3,1" still yields page 1 before page 3, so extraction follows document order, not typed
        // order.
        run(tool, "3,1")
        assertEquals(listOf("doc 1", "doc 3"), pageTexts(out("doc-ambil.pdf")))
    }

    @Test
    fun securityLocksOpenPdfAndUnlocksLockedOne() {
        run(open(R.string.tool_security, pdf("doc", 1)), password = "rahasia")
        val locked = out("doc-terkunci.pdf")
        // Loading without a password must fail with InvalidPasswordException, which shows the
        // output is encrypted.
        assertTrue(runCatching { PDDocument.load(locked).close() }.exceptionOrNull() is InvalidPasswordException)
        assertEquals(listOf("doc 1"), pageTexts(locked, "rahasia"))

        // Picking the locked file in the same tool makes it unlock. A wrong password is refused,
        // and the right one writes a second file named after the locked one.
        val tool = open(R.string.tool_security, locked)
        assertEquals("Kata sandi salah atau belum diisi", run(tool, password = "salah"))
        run(tool, password = "rahasia")
        assertEquals(listOf("doc 1"), pageTexts(out("doc-terkunci-terbuka.pdf")))
    }

    @Test
    fun repairRewritesDocument() {
        run(open(R.string.tool_repair, pdf("doc", 2)))
        assertEquals(listOf("doc 1", "doc 2"), pageTexts(out("doc-perbaikan.pdf")))
    }

    @Test
    fun bookletPutsTwoPagesOnEachLandscapeSheet() {
        run(open(R.string.tool_booklet, pdf("doc", 3)))
        val booklet = out("doc-booklet.pdf")
        // Every sheet must be wider than it is tall.
        PDDocument.load(booklet).use { doc -> assertTrue(doc.pages.all { it.mediaBox.width > it.mediaBox.height }) }
        // Four slots for three pages: sheet 1 holds the blank back and page 1, sheet 2 pages 2 and 3.
        assertEquals(listOf("doc 1", "doc 2 doc 3"), pageTexts(booklet))
    }

    @Test
    fun pdfToImagesWritesOneJpegPerPage() {
        run(open(R.string.tool_pdf_images, pdf("doc", 2)))
        assertEquals(listOf("doc-halaman-1.jpg", "doc-halaman-2.jpg"), outputs())
        outputs().forEach { name ->
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(out(name).path, opts)
            assertEquals("image/jpeg", opts.outMimeType)
            // Only the bounds are decoded, and every page image must be taller than wide, like the
            // portrait A4 source pages.
            assertTrue(opts.outHeight > opts.outWidth)
        }
    }

    @Test
    fun imagesBecomeOnePagePerImage() {
        image("satu.png", Color.RED); image("dua.png", Color.BLUE)
        run(open(R.string.tool_jpg_to_pdf, File(dir, "satu.png"), File(dir, "dua.png")))
        // Both images go into one PDF named after the first picked image, one page per image.
        PDDocument.load(out("satu-gambar.pdf")).use { assertEquals(2, it.numberOfPages) }
    }

    @Test
    fun scanMakesGrayHighContrastPages() {
        // A strongly red image is used, so a gray result can only come from the scan processing.
        image("kertas.png", Color.rgb(200, 60, 60))
        run(open(R.string.tool_scan, File(dir, "kertas.png")))
        PDDocument.load(out("kertas-scan.pdf")).use { doc ->
            assertEquals(1, doc.numberOfPages)
            val res = doc.getPage(0).resources
            val pixel = (res.getXObject(res.xObjectNames.single()) as PDImageXObject).image.getPixel(10, 10)
            // The sampled pixel's channels must lie within 8 of each other, which means it is
            // gray.
            assertTrue(abs(Color.red(pixel) - Color.green(pixel)) < 8 && abs(Color.green(pixel) - Color.blue(pixel)) < 8)
        }
    }
}
