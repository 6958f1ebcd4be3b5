/*
 * Offline PDF toolkit built on PDFBox-Android: merging, splitting, extracting, removing,
 * reordering and rotating pages, recompressing images, adding or removing password protection,
 * booklet imposition, and conversion between PDF pages and image files. Every operation takes
 * source files and writes its result to the given output file or folder, so nothing is held
 * between calls. Page selections typed by the user go through parsePageSpec or parseRanges first,
 * which turn 1-based text into the 0-based indices that copyPages, organize and the split
 * functions expect. Each opened document is closed by a use block, including when an exception is
 * thrown.
 */
package id.galvovel.rekanpdf

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.tom_roush.pdfbox.io.MemoryUsageSetting
import com.tom_roush.pdfbox.multipdf.LayerUtility
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.rendering.ImageType
import com.tom_roush.pdfbox.rendering.PDFRenderer
import com.tom_roush.pdfbox.util.Matrix
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min

/**
 * Pusat semua operasi PDF — digerakkan oleh PDFBox-Android.
 * Semua fungsi offline, blocking (panggil dari thread latar, mis. lewat FileKit.runAsync).
 */
object PdfEngine {

    // ---------- Dasar ----------

    fun load(file: File, password: String? = null): PDDocument =
        if (password.isNullOrEmpty()) PDDocument.load(file) else PDDocument.load(file, password)

    /**
     * Opens and closes the document only to read its page count, so callers that go on to copy
     * pages load the file a second time.
     */
    fun pageCount(file: File, password: String? = null): Int =
        load(file, password).use { it.numberOfPages }

    /** Ubah teks halaman (mis. "1,3,5-7") jadi daftar indeks 0-based, urut & unik. */
    fun parsePageSpec(spec: String, total: Int): List<Int> {
        // A sorted set gives ascending order and merges duplicates, so for total 10 "2,2,5-7"
        // yields [1, 4, 5, 6].
        val set = sortedSetOf<Int>()
        for (raw in spec.split(',')) {
            val part = raw.trim()
            if (part.isEmpty()) continue
            // Only a hyphen selects the range branch, and the split then accepts a hyphen or an en
            // dash; "-3" splits into "" and "3" and fails as not a number.
            if ('-' in part) {
                val (a, b) = part.split('–', '-').map { it.trim() }.let {
                    if (it.size != 2) throw IllegalArgumentException("Format halaman tidak valid: $part")
                    val x = it[0].toIntOrNull() ?: throw IllegalArgumentException("Bukan angka: ${it[0]}")
                    val y = it[1].toIntOrNull() ?: throw IllegalArgumentException("Bukan angka: ${it[1]}")
                    x to y
                }
                // Both ends must lie in 1..total and must not be reversed, so "7-5" is rejected
                // rather than swapped.
                require(a in 1..total && b in 1..total && a <= b) { "Rentang $part di luar 1–$total" }
                for (p in a..b) set.add(p - 1)
            } else {
                val p = part.toIntOrNull() ?: throw IllegalArgumentException("Bukan angka: $part")
                require(p in 1..total) { "Halaman $p di luar 1–$total" }
                set.add(p - 1)
            }
        }
        // Input made only of commas or spaces leaves the set empty and is rejected here.
        require(set.isNotEmpty()) { "Belum ada halaman yang ditentukan" }
        return set.toList()
    }

    /** Ubah teks ("1-3,5-5") jadi daftar rentang 0-based, berurutan, disimpan apa adanya (tanpa deduplikasi). */
    fun parseRanges(spec: String, total: Int): List<IntRange> {
        val ranges = mutableListOf<IntRange>()
        for (raw in spec.split(',')) {
            val part = raw.trim()
            if (part.isEmpty()) continue
            // Every part must be a range, so a single page is written as "5-5".
            require('-' in part) { "Rentang harus berbentuk awal-akhir: $part" }
            val pieces = part.split('–', '-').map { it.trim() }
            require(pieces.size == 2) { "Format rentang tidak valid: $part" }
            val a = pieces[0].toIntOrNull() ?: throw IllegalArgumentException("Bukan angka: ${pieces[0]}")
            val b = pieces[1].toIntOrNull() ?: throw IllegalArgumentException("Bukan angka: ${pieces[1]}")
            require(a in 1..total && b in 1..total && a <= b) { "Rentang $part di luar 1–$total" }
            // Overlapping or repeated ranges are kept, so "1-3,2-4" on 5 pages gives [0..2, 1..3]
            // and later produces two files that share pages.
            ranges.add((a - 1)..(b - 1))
        }
        require(ranges.isNotEmpty()) { "Belum ada rentang yang ditentukan" }
        return ranges
    }

    // ---------- Gabung ----------

    fun merge(files: List<File>, out: File) {
        val merger = PDFMergerUtility()
        files.forEach { merger.addSource(it) }
        merger.destinationFileName = out.absolutePath
        // The temp-file-only setting buffers merge data in temporary files instead of main memory.
        merger.mergeDocuments(MemoryUsageSetting.setupTempFileOnly())
    }

    // ---------- Pisah (halaman → PDF) ----------

    private fun copyPages(src: File, pages: List<Int>, out: File, password: String? = null) {
        // Indices must be 0-based and inside the source; the output keeps the order of the list,
        // and copyPages does not check bounds itself.
        load(src, password).use { doc ->
            PDDocument().use { dst ->
                pages.forEach { idx -> dst.importPage(doc.getPage(idx)) }
                dst.save(out)
            }
        }
    }

    /** Pisah tiap halaman jadi file PDF sendiri. base = nama dasar file. */
    fun splitPerPage(src: File, outDir: File, base: String, password: String? = null): List<File> {
        // Each output file reopens the source through copyPages, so a document of n pages is
        // loaded n + 1 times.
        val total = pageCount(src, password)
        return (0 until total).map { i ->
            val f = File(outDir, "$base-halaman-${i + 1}.pdf")
            copyPages(src, listOf(i), f, password)
            f
        }
    }

    fun splitRanges(
        src: File, ranges: List<IntRange>, outDir: File, base: String, password: String? = null
    ): List<File> = ranges.mapIndexed { idx, r ->
        val f = File(outDir, "$base-bagian-${idx + 1}.pdf")
        // An IntRange is expanded into single indices, so the range 2..4 copies pages 3, 4 and 5
        // into one file.
        copyPages(src, r.toList(), f, password)
        f
    }

    fun extractPages(src: File, pages: List<Int>, out: File, password: String? = null) {
        copyPages(src, pages, out, password)
    }

    fun removePages(src: File, pagesToRemove: Set<Int>, out: File, password: String? = null) {
        val total = pageCount(src, password)
        // Indices in pagesToRemove that are outside 0 until total match no page and are ignored.
        val keep = (0 until total).filter { it !in pagesToRemove }
        require(keep.isNotEmpty()) { "Tidak bisa menghapus semua halaman" }
        copyPages(src, keep, out, password)
    }

    // ---------- Atur (urut halaman + putar) ----------

    /**
     * order = indeks halaman asal dalam urutan akhir. rotateAll = derajat (90/180/270/0).
     * rotations = putaran tambahan per indeks halaman asal.
     */
    fun organize(
        src: File,
        order: List<Int>,
        rotateAll: Int,
        out: File,
        password: String? = null,
        rotations: Map<Int, Int> = emptyMap()
    ) {
        load(src, password).use { doc ->
            PDDocument().use { dst ->
                for (srcIdx in order) {
                    val page = dst.importPage(doc.getPage(srcIdx))
                    // The per-page rotation and the global rotation are added before normalising,
                    // so both apply to the same page.
                    val extra = (rotations[srcIdx] ?: 0) + rotateAll
                    if (extra != 0) {
                        // Adding 360 before the second modulo keeps negative sums in range: a
                        // rotation of 90 with an extra -180 gives (-90 % 360 + 360) % 360 = 270.
                        page.rotation = ((page.rotation + extra) % 360 + 360) % 360
                    }
                }
                dst.save(out)
            }
        }
    }

    // ---------- Kompres ----------

    /**
     * Kompresi sederhana via kompresi ulang gambar: jika sisi terbesar melebihi maxDim,
     * perkecil gambar lalu simpan ulang sebagai JPEG dengan kualitas yang diberikan.
     */
    fun compress(src: File, maxDim: Int, quality: Float, out: File, password: String? = null) {
        load(src, password).use { doc ->
            for (page in doc.pages) {
                // Only image XObjects listed directly in each page's resources are visited; pages
                // without resources are skipped.
                val res = page.resources ?: continue
                for (name in res.xObjectNames) {
                    // An XObject that cannot be read becomes null, fails the image check and is
                    // left unchanged.
                    val xo = try { res.getXObject(name) } catch (_: Exception) { null }
                    if (xo is PDImageXObject) {
                        try {
                            val bmp = xo.image ?: continue
                            // Example: a 4000x3000 image with maxDim 2000 gives s = 0.5 and a
                            // 2000x1500 result; the minimum of 1 stops very thin images from
                            // scaling to zero width or height.
                            val m = max(bmp.width, bmp.height)
                            val scaled = if (m > maxDim) {
                                val s = maxDim.toDouble() / m
                                Bitmap.createScaledBitmap(
                                    bmp,
                                    max((bmp.width * s).toInt(), 1),
                                    max((bmp.height * s).toInt(), 1),
                                    true
                                )
                            } else bmp
                            // Images already within maxDim are still re-encoded as JPEG at the
                            // given quality.
                            val img = JPEGFactory.createFromImage(doc, scaled, quality)
                            res.put(name, img)
                        } catch (_: Exception) {
                            // abaikan gambar yang tidak bisa diproses
                        }
                    }
                }
            }
            doc.save(out)
        }
    }

    // ---------- Atur keamanan / buka / perbaiki ----------

    fun lock(src: File, newPassword: String, out: File) {
        load(src).use { doc ->
            val ap = AccessPermission()
            // The new password serves as both the user and the owner password, with default access
            // permissions.
            val spp = StandardProtectionPolicy(newPassword, newPassword, ap)
            spp.encryptionKeyLength = 128
            spp.permissions = ap
            doc.protect(spp)
            doc.save(out)
        }
    }

    /**
     * The password must open the file; setting all security to be removed makes the save write an
     * unencrypted copy.
     */
    fun unlock(src: File, password: String, out: File) {
        load(src, password).use { doc ->
            doc.setAllSecurityToBeRemoved(true)
            doc.save(out)
        }
    }

    /** Perbaikan dasar: muat lalu simpan ulang. */
    fun repair(src: File, out: File, password: String? = null) {
        load(src, password).use { doc ->
            doc.save(out)
        }
    }

    // ---------- Booklet ----------

    fun booklet(src: File, out: File, password: String? = null) {
        load(src, password).use { doc ->
            val total = doc.numberOfPages
            // The page count is rounded up to a multiple of 4 because each folded sheet holds four
            // page faces; for example, 5 becomes 8.
            val n = ((total + 3) / 4) * 4
            PDDocument().use { dst ->
                val a4 = PDRectangle(PDRectangle.A4.height, PDRectangle.A4.width) // landscape

                // urutan sisi lembar: pasangan (kiri, kanan)
                val sheets = mutableListOf<Pair<Int, Int>>()
                // Pairs are taken alternately from both ends: with n = 8 the sheet sides are
                // (7,0), (1,6), (5,2), (3,4). With no pages, n is 0 and an empty document is
                // saved.
                var l = 0
                var r = n - 1
                while (l <= r) {
                    sheets.add(r to l)
                    l++; r--
                    if (l <= r) { sheets.add(l to r); l++; r-- }
                }

                val layer = LayerUtility(dst)
                for ((left, right) in sheets) {
                    val page = PDPage(a4)
                    dst.addPage(page)
                    PDPageContentStream(dst, page).use { cs ->
                        drawBookletHalf(cs, layer, doc, left, 0f, a4)
                        // Indices beyond the real page count are the padding added above and are
                        // left blank by drawBookletHalf.
                        drawBookletHalf(cs, layer, doc, right, a4.width / 2f, a4)
                    }
                }
                dst.save(out)
            }
        }
    }

    private fun drawBookletHalf(
        cs: PDPageContentStream,
        layer: LayerUtility,
        src: PDDocument,
        index: Int,
        xOffset: Float,
        sheet: PDRectangle
    ) {
        // Padding indices return early, leaving that half of the sheet blank.
        if (index < 0 || index >= src.numberOfPages) return // halaman "kosong"
        val form = layer.importPageAsForm(src, src.getPage(index))
        val box = src.getPage(index).mediaBox
        val halfW = sheet.width / 2f
        // The page is scaled to fit half the sheet while keeping its aspect ratio; for example, a
        // 600x800 page in a 421x595 half gives s = min(0.702, 0.744) = 0.702.
        val s = min(halfW / box.width, sheet.height / box.height)
        // Any space left over is split evenly on both sides, so the scaled page sits centred
        // within its own half.
        val tx = xOffset + (halfW - box.width * s) / 2f
        val ty = (sheet.height - box.height * s) / 2f
        // Saving and restoring the graphics state keeps this transform from affecting the other
        // half drawn on the same content stream.
        cs.saveGraphicsState()
        cs.transform(Matrix(s, 0f, 0f, s, tx, ty))
        cs.drawForm(form)
        cs.restoreGraphicsState()
    }

    // ---------- PDF ↔ Gambar ----------

    /**
     * Render PDF ke gambar. Mengembalikan daftar file hasil.
     * @param dpi skala render
     * @param jpeg true = JPEG, false = PNG
     */
    fun pdfToImages(
        src: File,
        dpi: Int,
        jpeg: Boolean,
        outDir: File,
        base: String,
        password: String? = null,
        progress: (Int, Int) -> Unit = { _, _ -> }
    ): List<File> {
        val files = mutableListOf<File>()
        load(src, password).use { doc ->
            val r = PDFRenderer(doc)
            val total = doc.numberOfPages
            for (i in 0 until total) {
                // The requested DPI sets the pixel size of the rendered page, and each page is
                // rendered as RGB without alpha.
                val bmp = r.renderImageWithDPI(i, dpi.toFloat(), ImageType.RGB)
                val ext = if (jpeg) "jpg" else "png"
                val f = File(outDir, "$base-halaman-${i + 1}.$ext")
                FileOutputStream(f).use { fos ->
                    val fmt = if (jpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
                    // The quality value of 92 matters only for JPEG output, since Android ignores
                    // it when writing PNG.
                    bmp.compress(fmt, 92, fos)
                }
                files.add(f)
                // The progress callback receives a 1-based count of pages written so far and the
                // total, after each file is complete.
                progress(i + 1, total)
            }
        }
        return files
    }

    /**
     * Gambar ke PDF. enhance = true memakai perbaikan kontras ala dokumen hasil scan.
     */
    fun imagesToPdf(imageFiles: List<File>, enhance: Boolean, out: File) {
        PDDocument().use { doc ->
            for (f in imageFiles) {
                // Files that BitmapFactory cannot decode are skipped without creating a page.
                val bitmap = BitmapFactory.decodeFile(f.absolutePath) ?: continue
                val processed = if (enhance) enhanceScan(bitmap) else bitmap
                val page = PDPage(PDRectangle.A4)
                doc.addPage(page)
                val pdImg = JPEGFactory.createFromImage(doc, processed, 0.85f)

                // skala gambar pas ke halaman dengan margin
                val margin = 36f
                val maxW = page.mediaBox.width - 2 * margin
                val maxH = page.mediaBox.height - 2 * margin
                // The smaller ratio fits the image inside the margins, and small images are scaled
                // up; a 1000x2000 image on A4 gets ratio ≈ 0.385 and is drawn at about 385x770.
                val ratio = min(maxW / processed.width, maxH / processed.height)
                val w = processed.width * ratio
                val h = processed.height * ratio
                val x = (page.mediaBox.width - w) / 2f
                val y = (page.mediaBox.height - h) / 2f

                PDPageContentStream(doc, page).use { cs -> cs.drawImage(pdImg, x, y, w, h) }
            }
            // If every file was skipped, the call fails here and nothing is saved.
            require(doc.numberOfPages > 0) { "Tidak ada gambar yang bisa dibaca" }
            doc.save(out)
        }
    }

    /** Perbaikan gaya scan: kontras naik + grayscale ringan lewat ColorMatrix. */
    private fun enhanceScan(src: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val contrast = 1.35f
        // The offset keeps mid-grey fixed while contrast stretches values away from it: 128 × 1.35
        // − 44.6 ≈ 128, while 200 becomes about 225.
        val translate = (-0.5f * contrast + 0.5f) * 255f
        // Each colour row uses the same weighted sum of red, green and blue, so the result is
        // grey; alpha passes through unchanged.
        val cm = ColorMatrix(
            floatArrayOf(
                contrast * 0.299f, contrast * 0.587f, contrast * 0.114f, 0f, translate,
                contrast * 0.299f, contrast * 0.587f, contrast * 0.114f, 0f, translate,
                contrast * 0.299f, contrast * 0.587f, contrast * 0.114f, 0f, translate,
                0f, 0f, 0f, 1f, 0f
            )
        )
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(cm) }
        canvas.drawBitmap(src, 0f, 0f, paint)
        return out
    }
}
