/*
 * Checks the start screen and the start-up update check. One test compares every plain text on the
 * main screen with the section headings and Tools.ALL in section order, then taps rows to see what
 * each starts, and another opens the privacy screen. The update test runs a local HTTP server
 * whose body, hit count and latch are shared with its handler, and points the checker at it
 * through a system property.
 */
package id.galvovel.rekanpdf

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import id.galvovel.rekanpdf.TestKit.awaitUi
import id.galvovel.rekanpdf.TestKit.tapRow
import id.galvovel.rekanpdf.TestKit.texts
import id.galvovel.rekanpdf.TestKit.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * setup takes the activity through create, start and resume, so its views and start-up work
     * exist before the test looks.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startListsToolsBySectionAndOpensThem() {
        val main = launch()
        assertTrue(RuntimeEnvironment.getApplication() is RekanPdfApp)
        val headings = listOf("Buat dokumen karier", "Atur PDF", "Foto, scan & HTML", "Konversi lain")
        // Headings are matched by index. Heading n is followed by the title and description of
        // each tool whose section is n, in Tools.ALL order, and the privacy row ends the list.
        val expected = headings.flatMapIndexed { section, heading ->
            listOf(heading) + Tools.ALL.filter { it.section == section }.flatMap { listOf(main.getString(it.titleRes), main.getString(it.descRes)) }
        } + "Kebijakan privasi"
        val shown = texts(main)
        println("RekanPDF main screen:\n  " + shown.joinToString("\n  "))
        assertEquals(expected, shown)
        // Twenty image views must actually hold a drawable.
        assertEquals(20, views(main).count { it is ImageView && it.drawable != null })

        tapRow(main, "Buat CV")
        assertEquals(CvActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapRow(main, "Surat Lamaran")
        assertEquals(SuratActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The OCR row only shows a toast and starts nothing, as the null next activity confirms.
        tapRow(main, "OCR")
        assertEquals("OCR segera hadir", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun infoScreenShowsPrivacyText() {
        val main = launch()
        tapRow(main, "Kebijakan privasi")
        // The intent the row recorded is fed to a new InfoActivity, because a started activity is
        // only recorded here, not launched.
        val info = Robolectric.buildActivity(InfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val text = (views(info).first { it is ScrollView } as ScrollView).getChildAt(0) as TextView
        assertTrue(text.text.startsWith("Kebijakan Privasi RekanPDF Mobile"))
        assertTrue(text.text.contains("folder Download/RekanPDF"))
    }

    @Test
    fun updateDialogOnlyForNewerVersion() {
        var body: String? = null
        var served = 0
        // The latch starts open at count 0, so replies go out at once, and the rotation case swaps
        // in a closed latch to hold the reply back.
        var hold = CountDownLatch(0)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Each request waits on the latch, then replies 200 with the body, or 404 when body is
        // null, and counts itself in served only after closing the exchange.
        server.createContext("/") { exchange ->
            hold.await()
            val bytes = body?.toByteArray()
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            bytes?.let { exchange.responseBody.write(it) }
            exchange.close()
            served++
        }
        server.start()
        System.setProperty("rekanpdf.update.url", "http://127.0.0.1:${server.address.port}/app-version.json")
        // The checker runs once per process; each launch here stands for a new process.
        val once = UpdateChecker::class.java.getDeclaredField("checkedThisSession").apply { isAccessible = true }
        fun launchAndAwaitCheck(start: () -> MainActivity = ::launch): MainActivity {
            once.setBoolean(UpdateChecker, false)
            val before = served
            // Waits for one more served request, then sleeps so the checker can finish with the
            // reply before the main looper runs what it posted.
            return start().also { awaitUi { served > before }; Thread.sleep(300); awaitUi { true } }
        }
        try {
            val newer = """{"latestVersionCode": 2, "latestVersionName": "1.1", "apkUrl": "https://updates.example/r.apk", "notes": "Perbaikan kecil"}"""
            body = newer
            val main = launchAndAwaitCheck()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            assertEquals("RekanPDF v1.1 • versi kamu v1.0", dialog.findViewById<TextView>(R.id.tvUpdateVersions).text)
            assertEquals("Perbaikan kecil", dialog.findViewById<TextView>(R.id.tvUpdateMessage).text)
            dialog.findViewById<Button>(R.id.btnUpdateNow).performClick()
            val view = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("https://updates.example/r.apk", view.dataString)
            dialog.findViewById<Button>(R.id.btnExitApp).performClick()
            // The exit button finishes the screen.
            assertTrue(main.isFinishing)

            // Two answers must show no dialog and leave the screen running: the same file with
            // version code 1, and a 404 with no body.
            for (answer in listOf(body!!.replace("\"latestVersionCode\": 2", "\"latestVersionCode\": 1"), null)) {
                ShadowAlertDialog.reset()
                body = answer
                assertFalse(launchAndAwaitCheck().isFinishing)
                assertNull(ShadowAlertDialog.getLatestAlertDialog())
            }

            // Rotated while the version file is on its way: the old screen is destroyed, not finishing.
            body = newer
            // A closed latch holds the reply until the activity has been recreated, so the answer
            // arrives after the first screen is gone.
            hold = CountDownLatch(1)
            val old = launchAndAwaitCheck {
                val rotated = Robolectric.buildActivity(MainActivity::class.java).setup()
                // recreate destroys this first instance, which is returned as old, and only then
                // is the reply released.
                rotated.get().also { rotated.recreate(); hold.countDown() }
            }
            assertTrue(old.isDestroyed)
            // The late answer shows no dialog at all, and the old screen ends destroyed rather
            // than finishing.
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
        } finally {
            // The server and the property are always cleared, even when an assertion fails, so
            // later tests cannot reach this server.
            server.stop(0)
            System.clearProperty("rekanpdf.update.url")
        }
    }
}
