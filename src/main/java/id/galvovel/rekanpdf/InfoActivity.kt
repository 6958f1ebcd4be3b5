/*
 * Shows the app's privacy policy as plain text on a screen built entirely in code, with no layout
 * resource. onCreate sets the window title, then puts one padded TextView holding the constant
 * policy text inside a ScrollView, so text longer than the screen can be scrolled. The text lives
 * in a file-private constant, so changing the policy means editing that string and rebuilding.
 */
package id.galvovel.rekanpdf

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

/** Layar info: kebijakan privasi aplikasi. */
class InfoActivity : Activity() {
    /**
     * Rebuilds the whole view tree each time the activity is created; savedInstanceState is only
     * passed to super, because the content never changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Kebijakan Privasi"
        // One value is reused for all four padding sides, keeping the margins equal.
        val pad = FormUi.dp(this, 16)
        // A ScrollView takes only a single direct child, so the TextView must stay the only view
        // added here.
        setContentView(ScrollView(this).apply {
            addView(TextView(context).apply { text = PRIVACY_TEXT; setPadding(pad, pad, pad, pad) })
        })
    }
}

/**
 * Raw triple-quoted string: line breaks and blank lines show exactly as typed, and no escape
 * sequences are processed.
 */
private const val PRIVACY_TEXT = """Kebijakan Privasi RekanPDF Mobile
Terakhir diperbarui: 14 Oktober 2026

1. Pemrosesan 100% di perangkat
Semua file yang kamu proses (PDF, gambar, dokumen) diolah langsung di HP kamu. File tidak diunggah, tidak dikirim, dan tidak disimpan di server mana pun.

2. Akun (opsional)
RekanPDF bisa dipakai sepenuhnya tanpa akun dan tanpa masuk. Bila kamu memilih masuk lewat menu Akun di Pengaturan, prosesnya dikelola Firebase Authentication (layanan Google): kami menerima nama, alamat email, dan foto profil dari caramu masuk (Google atau email) hanya untuk menampilkannya di halaman Akun. Kata sandi email-mu dikelola langsung oleh Firebase — aplikasi ini tidak pernah melihat, mencatat, atau menyimpannya. Keluar dari akun tidak menghapus file atau data apa pun di perangkatmu.

3. Statistik penggunaan anonim
Aplikasi memakai Firebase Analytics untuk memahami penggunaan secara umum: tool apa yang dibuka, proses yang dimulai, berhasil, atau gagal, dan hasil yang berhasil disimpan. Yang dicatat hanya nama tool dan tahap prosesnya — TIDAK PERNAH nama file, isi dokumen, kata sandi PDF, kontak, atau lokasi. Pengumpulan ID iklan (advertising ID) dimatikan, dan statistik ini tidak dipakai untuk iklan atau pelacakan lintas aplikasi. Data statistik diproses oleh Google sesuai kebijakan privasinya.

4. Penyimpanan lokal
- File hasil proses tersimpan di folder Download/RekanPDF di perangkatmu, atas kendalimu penuh.
- Riwayat nama file yang ditampilkan di tab File hanya disimpan lokal di aplikasi (SharedPreferences) dan bisa dihapus kapan pun lewat tombol Hapus Riwayat.
- Salinan kerja sementara berada di cache aplikasi dan dapat dibersihkan dari Pengaturan.

5. Izin aplikasi
- Penyimpanan (Android 9 ke bawah): hanya untuk menulis hasil ke folder Download.
- Internet: dipakai tool HTML ke PDF untuk memuat halaman web yang kamu minta, serta untuk proses masuk akun dan pengiriman statistik anonim bila kamu memakai fitur tersebut.

6. Pihak ketiga
Mesin PDF memakai PdfBox-Android (Apache License 2.0) yang berjalan lokal. Akun dan statistik memakai layanan resmi Google Firebase (Authentication dan Analytics) sesuai penjelasan di atas. Tidak ada SDK iklan.

7. Kontak
Pertanyaan soal privasi: hubungi NusaSoft lewat situs nusasoft.example."""
