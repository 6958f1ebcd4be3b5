package id.galvovel.rekanpdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import java.io.File
import kotlin.math.min

/** Pembantu foto: baris pilih foto dan foto formal 3×4 untuk CV. */
object ImageTools {

    class PickRow(val root: LinearLayout, val btnPick: Button, val btnRemove: Button, val preview: ImageView)

    /** Preview of [widthDp]×[heightDp] with "Pilih foto" and "Hapus"; Hapus shows once a photo is set. */
    fun buildPickRow(context: Context, widthDp: Int, heightDp: Int): PickRow {
        val preview = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(0xFFD9E1E8.toInt())
        }
        val btnPick = Button(context).apply { text = "Pilih foto" }
        val btnRemove = Button(context).apply { text = "Hapus"; visibility = View.GONE }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(preview, LinearLayout.LayoutParams(FormUi.dp(context, widthDp), FormUi.dp(context, heightDp)))
            addView(btnPick)
            addView(btnRemove)
        }
        return PickRow(root, btnPick, btnRemove, preview)
    }

    /**
     * Decodes the picked image, crops its centre to 3:4, scales it down to at most 600×800 and saves
     * it as a JPEG in the cache. Throws when the image can't be decoded.
     */
    fun prepareFormalPhoto(context: Context, uri: Uri): File {
        val src = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("Gambar tidak bisa dibaca")
        // The largest 3:4 box that fits, centred.
        val w = min(src.width, src.height * 3 / 4)
        val h = w * 4 / 3
        val cropped = Bitmap.createBitmap(src, (src.width - w) / 2, (src.height - h) / 2, w, h)
        val scaled = if (w > 600) Bitmap.createScaledBitmap(cropped, 600, 800, true) else cropped
        val out = File(context.cacheDir, "foto-formal.jpg")
        out.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out
    }

    fun showPreview(imageView: ImageView, file: File) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
    }
}
