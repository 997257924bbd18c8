package valvadex.ai_davide_malu86.legge_ohm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in Robolectric, which stands in for Android: the activity of the manifest's
 * launcher entry, as the home screen starts it. Prints the tab titles it shows and writes a
 * screenshot of its window to target/screenshot.png.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // This is null, and the !! fails, if the manifest has no launcher entry.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        for (i in 0 until tabs.tabCount) println("Tab ${i + 1}: ${tabs.getTabAt(i)!!.text}")

        val window = activity.window.decorView
        // setup must have laid out the window. createBitmap throws for a width or height of 0.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // or outputStream throws.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
