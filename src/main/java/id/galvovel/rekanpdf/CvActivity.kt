/*
 * Collects a job applicant's details, history and skills in a form, plus an optional photo, and
 * writes them into a PDF CV through a DocGen. buildForm creates the EditText fields and stores
 * them in lateinit properties, so it must run before outputFileName or generate read them. The
 * photo button opens a document picker, and onActivityResult turns the chosen image into photoFile
 * through FileKit.runAsync. generate then draws the header, the photo if one is set, and only the
 * sections whose fields are not blank, in a fixed order.
 */
package id.galvovel.rekanpdf

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.io.File

/** Pembuat CV/Resume. */
class CvActivity : FormActivity() {

    override fun analyticsToolName() = "cv_maker"
    override val toolTitleRes = R.string.tool_cv
    override val toolDescRes = R.string.tool_cv_desc

    override fun badgeText(): String = getString(R.string.form_badge_ats)
    override fun tipText(): String = getString(R.string.form_tip_cv)
    override fun outputFileName(): String {
        // Each run of characters other than ASCII letters and digits becomes one hyphen, so "Siti
        // Aminah" gives "CV-Siti-Aminah.pdf" and "Budi!!" gives "CV-Budi-.pdf". Only a blank name
        // falls back to "CV-Saya.pdf".
        val nama = etNama.text.toString().trim().replace(Regex("[^A-Za-z0-9]+"), "-")
        return "CV-${nama.ifEmpty { "Saya" }}.pdf"
    }

    private lateinit var etNama: EditText
    private lateinit var etPosisi: EditText
    private lateinit var etEmail: EditText
    private lateinit var etTelepon: EditText
    private lateinit var etKota: EditText
    private lateinit var etRingkasan: EditText
    private lateinit var etPengalaman: EditText
    private lateinit var etPendidikan: EditText
    private lateinit var etKeahlian: EditText

    /**
     * A null value means no photo. The picker callback sets it, and the remove button clears it.
     */
    private var photoFile: File? = null
    /**
     * Kept so that onActivityResult can reach the preview and the remove button of the row built
     * in buildForm.
     */
    private var photoRow: ImageTools.PickRow? = null

    companion object {
        /**
         * onActivityResult compares against this code to tell the photo pick apart from other
         * results.
         */
        private const val REQ_PHOTO = 2401
    }

    override fun buildForm(container: LinearLayout) {
        etNama = FormUi.field(this, "Nama lengkap")
        etPosisi = FormUi.field(this, "Posisi yang dilamar, mis. Staff Administrasi")
        etEmail = FormUi.field(this, "email@contoh.com")
        etTelepon = FormUi.field(this, "08xxxxxxxxxx")
        etKota = FormUi.field(this, "Kota domisili")
        etRingkasan = FormUi.field(this, "Ceritakan profil singkatmu…", true)
        etPengalaman = FormUi.field(this, "Satu pekerjaan per baris: Posisi — Perusahaan (Tahun)", true)
        etPendidikan = FormUi.field(this, "Satu pendidikan per baris: Sekolah/Universitas (Tahun)", true)
        etKeahlian = FormUi.field(this, "Pisahkan dengan koma: Microsoft Office, Canva, …")

        val pribadi = FormUi.addCard(container, "DATA PRIBADI")
        FormUi.addField(pribadi, "Nama lengkap *", etNama)
        FormUi.addField(pribadi, "Posisi yang dilamar", etPosisi)
        FormUi.addField(pribadi, "Email", etEmail)
        FormUi.addField(pribadi, "Telepon / WhatsApp", etTelepon)
        FormUi.addField(pribadi, "Kota", etKota)
        // Foto formal (opsional)
        pribadi.addView(FormUi.label(this, "Foto formal (opsional)"))
        val row = ImageTools.buildPickRow(this, 63, 84)
        photoRow = row
        pribadi.addView(row.root)
        pribadi.addView(TextView(this).apply {
            text = "Foto otomatis dipotong rasio 3×4 dan tampil di pojok kanan atas CV."
            textSize = 11.5f; setTextColor(getColor(R.color.gray_text))
        })
        row.btnPick.setOnClickListener {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
            startActivityForResult(intent, REQ_PHOTO)
        }
        row.btnRemove.setOnClickListener {
            // Clearing photoFile is what keeps the photo out of the next generate. The preview and
            // button changes only show that state.
            photoFile = null
            row.preview.setImageDrawable(null)
            row.btnRemove.visibility = android.view.View.GONE
        }
        FormUi.addField(pribadi, "Ringkasan profil", etRingkasan)

        val riwayat = FormUi.addCard(container, "PENGALAMAN, PENDIDIKAN & SKILL")
        FormUi.addField(riwayat, "Pengalaman kerja", etPengalaman)
        FormUi.addField(riwayat, "Pendidikan", etPendidikan)
        FormUi.addField(riwayat, "Keahlian", etKeahlian)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PHOTO && resultCode == Activity.RESULT_OK) {
            // A missing Uri returns early and leaves any current photo untouched.
            val uri = data?.data ?: return
            val row = photoRow ?: return
            FileKit.runAsync(
                { photoFile = ImageTools.prepareFormalPhoto(this, uri) },
                { err ->
                    if (err == null && photoFile != null) {
                        // Success needs both no error and a non-null file. A null result from
                        // prepareFormalPhoto shows the same failure toast as an error.
                        ImageTools.showPreview(row.preview, photoFile!!)
                        row.btnRemove.visibility = android.view.View.VISIBLE
                        Toast.makeText(this, "Foto terpasang di CV", Toast.LENGTH_SHORT).show()
                    } else Toast.makeText(this, "Foto tidak bisa dipakai. Coba gambar lain.", Toast.LENGTH_LONG).show()
                }
            )
        }
    }

    override fun generate(gen: DocGen) {
        val nama = etNama.text.toString().trim()
        // When the name is blank, require throws IllegalArgumentException with this message before
        // anything is drawn.
        require(nama.isNotEmpty()) { "Nama lengkap wajib diisi" }

        // Header + foto opsional di pojok kanan atas
        gen.headerBand(nama, etPosisi.text.toString().trim())
        // The photo is drawn only when one was prepared. It is followed by a gap of the same 26f
        // that is passed to imageTopRight.
        photoFile?.let { f ->
            gen.imageTopRight(f, 84f, 112f, 26f)
            gen.gap(26f)
        }

        // baris kontak singkat
        val kontak = listOf(
            etEmail.text.toString().trim(),
            etTelepon.text.toString().trim(),
            etKota.text.toString().trim()
        ).filter { it.isNotEmpty() }.joinToString("  •  ")
        if (kontak.isNotEmpty()) gen.paragraph(kontak, 10.5f)

        etRingkasan.text.toString().trim().takeIf { it.isNotEmpty() }?.let {
            gen.section("Profil"); gen.paragraph(it)
        }
        etPengalaman.text.toString().trim().takeIf { it.isNotEmpty() }?.let {
            // Experience and education go through block rather than paragraph, which fits their
            // one-entry-per-line hints. Summary and skills stay single paragraphs.
            gen.section("Pengalaman Kerja"); gen.block(it)
        }
        etPendidikan.text.toString().trim().takeIf { it.isNotEmpty() }?.let {
            gen.section("Pendidikan"); gen.block(it)
        }
        etKeahlian.text.toString().trim().takeIf { it.isNotEmpty() }?.let {
            gen.section("Keahlian"); gen.paragraph(it)
        }
    }
}
