/*
 * Collects the details for a job application letter and lays that letter out as a PDF. buildForm
 * creates nine EditText fields and places them in two cards on the screen. generate later reads
 * those fields, checks the three required ones and writes the letter from top to bottom through
 * DocGen calls. outputFileName builds the file name from the name field. The fields are lateinit,
 * so buildForm has to run before either of the other two methods, and blank optional fields are
 * left out of the letter rather than printed empty.
 */
package id.galvovel.rekanpdf

import android.widget.EditText
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Menu "Surat Lamaran": pengguna mengisi data pribadi, perusahaan tujuan,
 * dan posisi, lalu aplikasi merangkai surat dengan struktur tetap yang rapi.
 */
class SuratActivity : FormActivity() {

    override fun analyticsToolName() = "surat_lamaran"
    override val toolTitleRes = R.string.tool_surat
    override val toolDescRes = R.string.tool_surat_desc

    override fun tipText() =
        "Tips: isi nama perusahaan dan posisi persis seperti di lowongan. " +
        "Isi surat sudah ditulis rapi untukmu — kamu tinggal melengkapi data, " +
        "lalu periksa sekali lagi sebelum mengirim lamaran."

    /**
     * All nine fields are assigned only in buildForm, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var etNama: EditText
    private lateinit var etKontak: EditText
    private lateinit var etAlamat: EditText
    private lateinit var etKota: EditText
    private lateinit var etPerusahaan: EditText
    private lateinit var etAlamatPerusahaan: EditText
    private lateinit var etPosisi: EditText
    private lateinit var etSumber: EditText
    private lateinit var etIsi: EditText

    override fun buildForm(container: LinearLayout) {
        etNama = FormUi.field(this, "Nama lengkap")
        etAlamat = FormUi.field(this, "Alamat tempat tinggal")
        etKontak = FormUi.field(this, "No. HP / email")
        etKota = FormUi.field(this, "Kota surat ditulis, mis. Banjarmasin")
        etPerusahaan = FormUi.field(this, "Nama perusahaan tujuan")
        etAlamatPerusahaan = FormUi.field(this, "Alamat perusahaan (opsional)")
        etPosisi = FormUi.field(this, "Posisi yang dilamar")
        etSumber = FormUi.field(this, "Sumber info lowongan, mis. Instagram (opsional)")
        etIsi = FormUi.field(this, "Paragraf isi: ceritakan pengalaman & keahlian yang relevan…", true)

        // The asterisk in a label marks the same three fields that generate rejects when blank:
        // name, company and position.
        FormUi.addCard(container, "DATA PRIBADI").apply {
            FormUi.addField(this, "Nama lengkap *", etNama)
            FormUi.addField(this, "Alamat", etAlamat)
            FormUi.addField(this, "Kontak", etKontak)
            FormUi.addField(this, "Kota", etKota)
        }
        FormUi.addCard(container, "PERUSAHAAN TUJUAN").apply {
            FormUi.addField(this, "Perusahaan tujuan *", etPerusahaan)
            FormUi.addField(this, "Alamat perusahaan", etAlamatPerusahaan)
            FormUi.addField(this, "Posisi yang dilamar *", etPosisi)
            FormUi.addField(this, "Sumber info lowongan", etSumber)
            FormUi.addField(this, "Isi surat (pengalaman & keahlian)", etIsi)
        }
    }

    /**
     * Each run of characters outside A–Z, a–z and 0–9 becomes a single hyphen, so "Siti Aminah"
     * gives "Surat-Lamaran-Siti-Aminah.pdf". A blank name gives "Surat-Lamaran-Saya.pdf", but a
     * name of only symbols such as "!!" becomes "-" and does not fall back.
     */
    override fun outputFileName(): String {
        val nama = etNama.text.toString().trim()
            .replace(Regex("[^A-Za-z0-9]+"), "-")
        return "Surat-Lamaran-${nama.ifEmpty { "Saya" }}.pdf"
    }

    override fun generate(gen: DocGen) {
        val nama = etNama.text.toString().trim()
        val perusahaan = etPerusahaan.text.toString().trim()
        val posisi = etPosisi.text.toString().trim()
        // These checks throw IllegalArgumentException with the message before any gen call, so an
        // incomplete form writes nothing into the document.
        require(nama.isNotEmpty()) { "Nama lengkap wajib diisi" }
        require(perusahaan.isNotEmpty()) { "Perusahaan tujuan wajib diisi" }
        require(posisi.isNotEmpty()) { "Posisi yang dilamar wajib diisi" }

        // A blank city falls back to Banjarmasin, so the place-and-date line always has a city.
        val kota = etKota.text.toString().trim().ifEmpty { "Banjarmasin" }
        // The Indonesian locale spells out the month name, the day has no leading zero, and the
        // date is taken from the device clock at the moment generate runs.
        val tanggal = SimpleDateFormat("d MMMM yyyy", Locale("id", "ID")).format(Date())

        // Keterangan tempat & tanggal — rata kanan
        gen.rightLine("$kota, $tanggal")
        gen.gap(6f)

        // Blok ke mana lamaran ditujukan
        gen.paragraph("Perihal: Lamaran Pekerjaan - $posisi", after = 10f, bold = true)
        // The newline puts the company name on its own line under the salutation. The small 2f gap
        // keeps it close to the optional address line.
        gen.paragraph("Yth. Bapak/Ibu Pimpinan\n$perusahaan", after = 2f)
        // The "di …" address line is written only when filled, and it carries the larger 10f gap.
        // Without it, "Dengan hormat," follows the company after just 2f.
        etAlamatPerusahaan.text.toString().trim()
            .takeIf { it.isNotEmpty() }
            ?.let { gen.paragraph("di $it", after = 10f) }

        gen.paragraph("Dengan hormat,", after = 6f)

        val sumber = etSumber.text.toString().trim()
        // The opening sentence names where the vacancy was seen only when the source field is
        // filled. Both versions end with the lead-in to the identity lines below.
        val pembuka = if (sumber.isNotEmpty()) {
            "Berdasarkan informasi lowongan pekerjaan dari $sumber, " +
                "saya bermaksud melamar untuk posisi $posisi di $perusahaan. " +
                "Saya yang bertanda tangan di bawah ini:"
        } else {
            "Saya bermaksud melamar untuk posisi $posisi di $perusahaan. " +
                "Saya yang bertanda tangan di bawah ini:"
        }
        gen.paragraph(pembuka)

        // The name line is always written, while the address and contact lines appear only when
        // filled.
        gen.line("Nama", nama)
        etAlamat.text.toString().trim().takeIf { it.isNotEmpty() }?.let { gen.line("Alamat", it) }
        etKontak.text.toString().trim().takeIf { it.isNotEmpty() }?.let { gen.line("Kontak", it) }
        gen.gap(6f)

        // The free-text paragraph from the form sits between the identity block and the fixed
        // closing paragraphs, and it is skipped when blank.
        etIsi.text.toString().trim().takeIf { it.isNotEmpty() }?.let { gen.paragraph(it) }

        gen.paragraph(
            "Sebagai bahan pertimbangan, saya lampirkan CV dan dokumen pendukung. " +
                "Saya bersedia mengikuti seluruh tahapan seleksi dan dapat dihubungi " +
                "melalui kontak di atas."
        )
        gen.paragraph(
            "Demikian surat lamaran ini saya buat dengan sebenar-benarnya. " +
                "Atas perhatian dan kesempatan yang diberikan, saya ucapkan terima kasih."
        )

        // Salam penutup + ruang tanda tangan
        gen.gap(10f)
        // The 42f gap after the closing leaves blank room for a handwritten signature above the
        // printed name.
        gen.paragraph("Hormat saya,", after = 42f)
        gen.paragraph(nama, bold = true)
    }
}
