package id.galvovel.rekanpdf

import android.graphics.Bitmap
import android.graphics.Color
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import id.galvovel.rekanpdf.TestKit.clickForToast
import id.galvovel.rekanpdf.TestKit.field
import id.galvovel.rekanpdf.TestKit.openFromMain
import id.galvovel.rekanpdf.TestKit.outputs
import id.galvovel.rekanpdf.TestKit.pdfText
import id.galvovel.rekanpdf.TestKit.pick
import id.galvovel.rekanpdf.TestKit.toastAfter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormsTest {

    private fun imagesOnPage1(pdf: File) = PDDocument.load(pdf).use { it.getPage(0).resources.xObjectNames.count() }

    @Test
    fun cvWithPhotoWithoutPhotoAndWithoutName() {
        val cv = openFromMain(R.string.tool_cv)
        field(cv, "Nama lengkap").setText("Budi Santoso")
        field(cv, "Posisi yang dilamar, mis. Staff Administrasi").setText("Staff Administrasi")
        field(cv, "email@contoh.com").setText("budi@contoh.com")
        field(cv, "08xxxxxxxxxx").setText("081234567890")
        field(cv, "Satu pekerjaan per baris: Posisi — Perusahaan (Tahun)").setText("Kasir - Toko Maju (2021)\nAdmin - PT Sinar (2023)")
        val notAnImage = File(cv.cacheDir, "catatan.png").apply { writeText("bukan gambar") }
        assertEquals("Foto tidak bisa dipakai. Coba gambar lain.", toastAfter { pick(cv, "Pilih foto", notAnImage) })
        val photo = File(cv.cacheDir, "pas.png")
        photo.outputStream().use { Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals("Foto terpasang di CV", toastAfter { pick(cv, "Pilih foto", photo) })

        assertEquals("Tersimpan di Download/RekanPDF/CV-Budi-Santoso.pdf", clickForToast(cv, "Buat PDF"))
        val pdf = File(FileKit.outputDir(), "CV-Budi-Santoso.pdf")
        val text = pdfText(pdf)
        listOf("Budi Santoso", "Staff Administrasi", "budi@contoh.com", "081234567890", "Kasir - Toko Maju (2021)", "Admin - PT Sinar (2023)")
            .forEach { assertTrue(it, it in text) }
        assertEquals(1, imagesOnPage1(pdf))

        TestKit.button(cv, "Hapus").performClick()
        clickForToast(cv, "Buat PDF")
        assertEquals(0, imagesOnPage1(pdf))

        // A profile longer than a page goes on over the next page, not past the bottom edge.
        field(cv, "Ceritakan profil singkatmu…").setText((1..800).joinToString(" ") { "kata$it" })
        clickForToast(cv, "Buat PDF")
        assertTrue(PDDocument.load(pdf).use { PDFTextStripper().apply { startPage = 3; endPage = 3 }.getText(it) }.contains("kata800"))

        pdf.delete()
        field(cv, "Nama lengkap").setText("  ")
        assertEquals("Nama lengkap wajib diisi", clickForToast(cv, "Buat PDF"))
        assertEquals(emptyList<String>(), outputs())
    }

    @Test
    fun letterNamesCompanyPositionAndSourceAndRefusesBlankOnes() {
        val surat = openFromMain(R.string.tool_surat)
        field(surat, "Nama lengkap").setText("Siti Aminah")
        field(surat, "Nama perusahaan tujuan").setText("PT Kalimantan Jaya")
        field(surat, "Posisi yang dilamar").setText("Akuntan")
        field(surat, "Sumber info lowongan, mis. Instagram (opsional)").setText("Jobstreet")
        assertEquals("Tersimpan di Download/RekanPDF/Surat-Lamaran-Siti-Aminah.pdf", clickForToast(surat, "Buat PDF"))
        val text = pdfText(File(FileKit.outputDir(), "Surat-Lamaran-Siti-Aminah.pdf"))
        listOf("PT Kalimantan Jaya", "Akuntan", "Jobstreet").forEach { assertTrue(it, it in text) }

        File(FileKit.outputDir(), "Surat-Lamaran-Siti-Aminah.pdf").delete()
        field(surat, "Posisi yang dilamar").setText("")
        assertEquals("Posisi yang dilamar wajib diisi", clickForToast(surat, "Buat PDF"))
        field(surat, "Nama perusahaan tujuan").setText("")
        assertEquals("Perusahaan tujuan wajib diisi", clickForToast(surat, "Buat PDF"))
        assertEquals(emptyList<String>(), outputs())
    }

    @Test
    fun invoiceTotalsItemsAndRefusesUnreadableLine() {
        val invoice = openFromMain(R.string.tool_invoice)
        field(invoice, "Nama usaha / penjual").setText("Warung Rekan")
        field(invoice, "Nama pelanggan").setText("Budi")
        field(invoice, "mis. INV-001").setText("INV 007")
        field(invoice, "Nama barang; jumlah; harga").setText("Kopi; 2; 15000\nTeh; 1; 250000")
        assertEquals("Tersimpan di Download/RekanPDF/Invoice-INV-007.pdf", clickForToast(invoice, "Buat PDF"))
        val text = pdfText(File(FileKit.outputDir(), "Invoice-INV-007.pdf"))
        listOf("Kopi", "2 x Rp 15.000", "Rp 30.000", "Teh", "1 x Rp 250.000", "Total", "Rp 280.000")
            .forEach { assertTrue(it, it in text) }

        File(FileKit.outputDir(), "Invoice-INV-007.pdf").delete()
        field(invoice, "Nama barang; jumlah; harga").setText("Kopi; dua; 5000")
        val message = clickForToast(invoice, "Buat PDF")
        assertTrue(message, "\"Kopi; dua; 5000\"" in message)
        assertFalse(File(FileKit.outputDir(), "Invoice-INV-007.pdf").exists())
    }
}
