package id.galvovel.rekanpdf

import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import java.io.File

/**
 * Tiny text-layout engine on top of PDFBox: headings, labelled lines,
 * wrapped paragraphs, page breaks.
 *
 * Coordinates: origin bottom-left, A4 portrait (595x842pt).
 */
class DocGen {
    private val doc = PDDocument()
    private var page: PDPage = newPage()
    /**
     * One content stream per page; it must be closed before a new page's stream is opened and
     * before saving.
     */
    private var stream: PDPageContentStream = PDPageContentStream(doc, page)
    private var y: Float = PAGE_HEIGHT - MARGIN

    private fun newPage(): PDPage {
        val p = PDPage(PDRectangle.A4)
        doc.addPage(p); return p
    }

    private fun ensureSpace(height: Float) {
        // Breaks only when the block would cross the bottom margin; y then restarts at the top
        // margin on the fresh page.
        if (y - height < MARGIN) {
            stream.close()
            page = newPage(); stream = PDPageContentStream(doc, page)
            y = PAGE_HEIGHT - MARGIN
        }
    }

    /**
     * Full-width dark header band with an orange accent rule, white
     * title and a light-gray subtitle.
     */
    fun headerBand(title: String, subtitle: String) {
        val bandH = 96f
        // Drawn relative to the page top, not to y, so this is meant for the start of a page.
        val top = PAGE_HEIGHT
        stream.setNonStrokingColor(15, 25, 35)      // brand-ink
        stream.addRect(0f, top - bandH, PAGE_WIDTH, bandH); stream.fill()
        stream.setNonStrokingColor(232, 114, 12)    // brand-orange
        stream.addRect(0f, top - bandH, PAGE_WIDTH, 5f); stream.fill()

        stream.setNonStrokingColor(255, 255, 255)
        text(MARGIN, top - 48f, title, PDType1Font.HELVETICA_BOLD, 22f)
        if (subtitle.isNotBlank()) {
            stream.setNonStrokingColor(201, 212, 222) // brand-dim
            text(MARGIN, top - 72f, subtitle, PDType1Font.HELVETICA, 12.5f)
        }
        stream.setNonStrokingColor(20, 20, 20)
        // Content resumes 30pt below the band: 842 - 96 - 30 = 716.
        y = top - bandH - 30f
    }

    /**
     * Draws an image right-aligned at the right margin, [topInset] below
     * the top edge of the page, with the given [width] and [height].
     * When [whiteBacking] is true a white box is painted behind it so a
     * transparent-background image stays legible on a dark header band.
     */
    fun imageTopRight(file: java.io.File, width: Float, height: Float,
                      topInset: Float = 20f, whiteBacking: Boolean = false) {
        // The image is read and embedded on every call, even when the same file is drawn again.
        val img = PDImageXObject.createFromByteArray(doc, file.readBytes(), file.name)
        val x = PAGE_WIDTH - MARGIN - width
        // Placement ignores y and never triggers a page break.
        val yBottom = PAGE_HEIGHT - topInset - height
        if (whiteBacking) {
            stream.setNonStrokingColor(255, 255, 255)
            // The white box extends 5pt past the image on every side.
            stream.addRect(x - 5f, yBottom - 5f, width + 10f, height + 10f)
            stream.fill(); stream.setNonStrokingColor(20, 20, 20)
        }
        stream.drawImage(img, x, yBottom, width, height)
    }

    fun section(title: String) {
        ensureSpace(34f)
        // The 8pt top pad is inside the 34pt reserved above: 8 + 6 + 16 = 30.
        y -= 8f
        stream.setNonStrokingColor(232, 114, 12)     // orange accent
        text(MARGIN, y, title.uppercase(), PDType1Font.HELVETICA_BOLD, 12f)
        y -= 6f
        stream.setStrokingColor(217, 225, 232)
        stream.moveTo(MARGIN, y); stream.lineTo(PAGE_WIDTH - MARGIN, y); stream.stroke()
        stream.setNonStrokingColor(20, 20, 20)
        y -= 16f
    }

    /** Label with its value in a second column; long values wrap onto continuation lines. */
    fun line(label: String, value: String) {
        if (value.isBlank()) return
        ensureSpace(16f)
        stream.setNonStrokingColor(90, 107, 122)
        text(MARGIN, y, label, PDType1Font.HELVETICA_BOLD, 10.5f)
        stream.setNonStrokingColor(20, 20, 20)
        val valueX = MARGIN + 130f
        // Only the first line is covered by ensureSpace(16f); continuation lines of a long value
        // can run below the bottom margin without a page break.
        val lines = wrap(value, PDType1Font.HELVETICA, 10.5f, PAGE_WIDTH - valueX - MARGIN)
        lines.forEach { l ->
            text(valueX, y, l, PDType1Font.HELVETICA, 10.5f); y -= 14f
        }
        y -= 2f
    }

    fun paragraph(text: String, size: Float = 11f, bold: Boolean = false, after: Float = 8f) {
        val font = if (bold) PDType1Font.HELVETICA_BOLD else PDType1Font.HELVETICA
        val lines = wrap(text, font, size, CONTENT_WIDTH)
        // The whole paragraph is reserved first so a short one stays on one page; each line is
        // checked again so a paragraph taller than the room left goes on over the next page.
        ensureSpace(lines.size * (size + 4f))
        lines.forEach { l ->
            ensureSpace(size + 4f)
            text(MARGIN, y, l, font, size); y -= (size + 4.5f)
        }
        y -= after
    }

    /** Preserves line breaks of the input; blank lines become vertical gaps. */
    fun block(raw: String) {
        // Blank lines move y without a space check, so they can push y below the margin; the next
        // paragraph's ensureSpace then starts a new page.
        raw.lines().forEach { l ->
            if (l.isBlank()) { y -= 8f; return@forEach }
            paragraph(l.trim(), size = 11f, after = 1f)
        }
        y -= 6f
    }

    /**
     * No page break here; the next drawing call's space check handles overflow.
     */
    fun gap(height: Float) { y -= height }

    /** Right-aligned single line. */
    fun rightLine(text: String, size: Float = 11f, bold: Boolean = false) {
        val font = if (bold) PDType1Font.HELVETICA_BOLD else PDType1Font.HELVETICA
        ensureSpace(size + 6f)
        // Type 1 widths are in thousandths of an em, e.g. width 5000 at 11pt gives 55pt.
        val w = font.getStringWidth(text) / 1000f * size
        text(PAGE_WIDTH - MARGIN - w, y, text, font, size)
        y -= (size + 6f)
    }

    /** Three-column row — left/center/right aligned cells. */
    fun rowThree(left: String, mid: String, right: String, bold: Boolean = false, size: Float = 10.5f) {
        val font = if (bold) PDType1Font.HELVETICA_BOLD else PDType1Font.HELVETICA
        ensureSpace(size + 8f)
        text(MARGIN, y, left, font, size)
        val midW = font.getStringWidth(mid) / 1000f * size
        // The middle cell is centred on x = 350, not on the page centre, which is 297.5.
        text(MARGIN + 300f - midW / 2, y, mid, font, size)
        val rw = font.getStringWidth(right) / 1000f * size
        text(PAGE_WIDTH - MARGIN - rw, y, right, font, size)
        y -= (size + 7f)
    }

    /** Thin horizontal rule across the content width. */
    fun divider() {
        ensureSpace(10f)
        stream.setStrokingColor(217, 225, 232)
        stream.moveTo(MARGIN, y); stream.lineTo(PAGE_WIDTH - MARGIN, y); stream.stroke()
        y -= 12f
    }

    private fun text(x: Float, baseline: Float, value: String, font: PDFont, size: Float) {
        stream.beginText()
        stream.setFont(font, size)
        stream.newLineAtOffset(x, baseline)
        // Characters outside WinAnsi that sanitize does not map make showText throw.
        stream.showText(sanitize(value))
        stream.endText()
    }

    /**
     * The PDFBox base-14 fonts only encode WinAnsi; normalize common
     * typographic characters (dashes, curly quotes, bullets, ellipsis)
     * to plain ASCII.
     */
    private fun sanitize(s: String): String = s
        .replace("—", "-").replace("–", "-")       // em/en dash
        .replace("“", "\"").replace("”", "\"")    // curly double quotes
        .replace("‘", "'").replace("’", "'")      // curly single quotes
        .replace("•", "-").replace("…", "...")

    fun save(out: File) {
        // After this the document is closed and further calls cannot draw.
        stream.close(); doc.use { it.save(out) }
    }

    companion object {
        const val PAGE_WIDTH  = 595f   // A4 width  (pt)
        const val PAGE_HEIGHT = 842f   // A4 height (pt)
        const val MARGIN      = 50f
        const val CONTENT_WIDTH = PAGE_WIDTH - 2 * MARGIN
    }

    // ── word wrap ────────────────────────────────────────────────────
    fun wrap(text: String, font: PDFont, size: Float, maxWidth: Float): List<String> {
        // Newlines become spaces and runs of whitespace collapse, so the input's own line breaks
        // are lost; empty or all-whitespace text yields an empty list and draws nothing.
        val words = text.replace("\n", " ").split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        val lines = mutableListOf<String>()
        var cur = StringBuilder()
        for (w in words) {
            val trial = if (cur.isEmpty()) w else "$cur $w"
            val width = font.getStringWidth(trial) / 1000f * size
            // A single word wider than maxWidth is never split: it goes on a line of its own and
            // may run past the right margin.
            if (width > maxWidth && cur.isNotEmpty()) { lines.add(cur.toString()); cur = StringBuilder(w) }
            else cur = StringBuilder(trial)
        }
        if (cur.isNotEmpty()) lines.add(cur.toString())
        return lines
    }
}
