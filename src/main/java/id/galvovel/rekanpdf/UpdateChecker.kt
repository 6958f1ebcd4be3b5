/*
 * Checks once per process whether a newer app build is published and, if so, shows an update
 * dialog that cannot be cancelled. check() fetches the remote version JSON inside
 * FileKit.runAsync's background lambda and compares its latestVersionCode with the installed
 * version code. When the remote code is larger, it posts showUpdateDialog to the UI thread. Two
 * flags on this singleton hold shared state: checkedThisSession blocks repeat checks, and
 * dialogShowing blocks a second dialog until the first is dismissed.
 */
package id.galvovel.rekanpdf

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Auto update checker.
 *
 * Mengambil “app-version.json” dari https://updates.example/app-version.json
 * dan kalau ada versi lebih baru, tampilkan dialog modal.
 *
 * Format JSON yang diharapkan:
 * {
 *   "latestVersionCode": 2,
 *   "latestVersionName": "1.1",
 *   "apkUrl": "https://updates.example/download/app.apk",
 *   "notes": "Perbaikan OCR dan update fitur Sign PDF."
 * }
 */
object UpdateChecker {

    // A setting, so that a run or a test can point the check at a local server.
    private val versionUrl get() = System.getProperty("rekanpdf.update.url", "https://updates.example/app-version.json")

    // cek hanya sekali per proses, dan dialog tidak ditampilkan dobel
    private var checkedThisSession = false
    private var dialogShowing = false

    fun check(activity: Activity) {
        if (checkedThisSession) return
        // The flag is set before the fetch starts, so a failed fetch still counts as this
        // process's check and is not retried.
        checkedThisSession = true

        FileKit.runAsync(
            background = {
                val info = fetchLatest()
                if (info == null) return@runAsync
                val current = currentVersionCode(activity)
                if (info.versionCode > current && !activity.isFinishing) {
                    // For example, a remote code of 2 against an installed 1 posts the dialog. A
                    // response missing latestVersionCode parses to -1 and does not.
                    activity.runOnUiThread { showUpdateDialog(activity, info) }
                }
            },
            foreground = {}
        )
    }

    private data class LatestInfo(
        val versionCode: Int,
        val versionName: String,
        val apkUrl: String,
        val notes: String
    )

    private fun fetchLatest(): LatestInfo? {
        var conn: HttpURLConnection? = null
        return try {
            // The millisecond timestamp makes each request URL unique. Together with useCaches =
            // false and the no-cache header, this keeps caches from serving an old version file.
            val url = URL("$versionUrl?t=${System.currentTimeMillis()}")
            conn = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 5000
                readTimeout = 5000
                useCaches = false
                setRequestProperty("Cache-Control", "no-cache")
            }
            // Any status other than 200 returns null, and the finally block still disconnects.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
            val txt = conn.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(txt)
            LatestInfo(
                versionCode = json.optInt("latestVersionCode", -1),
                versionName = json.optString("latestVersionName", ""),
                apkUrl = json.optString("apkUrl", ""),
                notes = json.optString("notes", "")
            )
        } catch (e: Exception) {
            // Malformed JSON, timeouts and network errors all become null, which check() treats as
            // nothing to offer.
            null
        } finally {
            conn?.disconnect()
        }
    }

    private fun currentVersionCode(activity: Activity): Int {
        val pm = activity.packageManager
        val pkg = pm.getPackageInfo(activity.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // toInt keeps only the lower 32 bits of longVersionCode, which hold the plain
            // versionCode.
            pkg.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION") pkg.versionCode
        }
    }

    private fun currentVersionName(activity: Activity): String {
        return activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
    }

    private fun showUpdateDialog(activity: Activity, info: LatestInfo) {
        // The activity may have started finishing, or been destroyed by a rotation, between the
        // background check and this UI-thread post, so it is checked again here.
        if (dialogShowing || activity.isFinishing || activity.isDestroyed) return
        // This is set before the dialog is built, so another post reaching this method returns
        // early. The dismiss listener clears it.
        dialogShowing = true

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null)
        view.findViewById<TextView>(R.id.tvUpdateVersions).text =
            "RekanPDF v${info.versionName} • versi kamu v${currentVersionName(activity)}"
        view.findViewById<TextView>(R.id.tvUpdateMessage).text =
            info.notes.ifBlank { "Versi terbaru diperlukan agar kamu bisa terus memakai RekanPDF dengan fitur dan perbaikan terbaru." }

        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .setCancelable(false)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.findViewById<Button>(R.id.btnUpdateNow).setOnClickListener {
            val url = info.apkUrl.ifBlank { "https://updates.example/download/app.apk" }
            try {
                // Opening the link can throw if nothing handles it. The exception is swallowed and
                // the dialog stays open, so the user can retry or exit.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) { /* ignore */ }
            // dialog tidak ditutup di sini
        }
        view.findViewById<Button>(R.id.btnExitApp).setOnClickListener {
            dialog.dismiss()
            // Finishes this activity and the ones below it in the task that share its affinity.
            activity.finishAffinity()
        }

        dialog.setOnDismissListener { dialogShowing = false }
        dialog.show()
    }
}
