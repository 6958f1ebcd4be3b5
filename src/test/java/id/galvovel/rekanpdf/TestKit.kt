package id.galvovel.rekanpdf

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** What the tests share: opening a tool as a user does, filling it, and waiting for FileKit's worker. */
object TestKit {

    /** Runs the main looper until [done] holds; FileKit's worker posts its result there. */
    fun awaitUi(done: () -> Boolean) {
        // The 30-second bound makes a worker that never posts fail the test instead of hanging it.
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            // Posted tasks are run before [done] is checked. The sleep gives background threads
            // time to post.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * The walk is depth-first with each parent before its children, so the list follows layout
     * order.
     */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun views(activity: Activity) = views(activity.findViewById<View>(android.R.id.content))

    /**
     * EditText and Button are TextView subclasses and are left out, so only labels are returned.
     */
    fun texts(activity: Activity) =
        views(activity).filter { it is TextView && it !is EditText && it !is Button }.map { (it as TextView).text.toString() }

    fun field(activity: Activity, hint: String) = views(activity).filterIsInstance<EditText>().first { it.hint == hint }

    fun button(activity: Activity, text: String) = views(activity).filterIsInstance<Button>().first { it.text == text }

    /** Taps the row of the main list whose title is [title]. */
    fun tapRow(main: Activity, title: String) {
        var row: View = views(main).first { it is TextView && it.text == title }
        // The title label may not be clickable itself, so the walk climbs to the first ancestor
        // with a click listener.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    /** Starts the app's main screen, taps the tool's row and starts the screen that the row asks for. */
    fun openFromMain(titleRes: Int): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tapRow(main, main.getString(titleRes))
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Answers the document picker that [pickButton] opens with [files], in that order. */
    fun pick(activity: Activity, pickButton: String, vararg files: File) {
        button(activity, pickButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The first file is always sent as data. With several files, all of them, including the
        // first, also go into clipData, as a multiple pick returns them.
        val result = Intent().setData(Uri.fromFile(files[0]))
        if (files.size > 1) {
            result.clipData = ClipData.newRawUri("", Uri.fromFile(files[0]))
                .apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        }
        // The request's own intent is passed back, so the result matches the request the activity
        // made.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    /** Does [action] and returns the text of the toast that its result shows. */
    fun toastAfter(action: () -> Unit): String {
        // Counting toasts instead of comparing text still catches a toast that repeats the
        // previous text.
        val before = ShadowToast.shownToastCount()
        action()
        awaitUi { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    fun clickForToast(activity: Activity, button: String) = toastAfter { button(activity, button).performClick() }

    fun pdfText(file: File): String = PDDocument.load(file).use { PDFTextStripper().getText(it) }

    /**
     * Sorting makes the listing independent of file-system order, and !! fails the test if the
     * folder cannot be listed.
     */
    fun outputs(): List<String> = FileKit.outputDir().list()!!.sorted()
}
