/*
 * Starts MainActivity under Robolectric, its host here, as Android would: the launch extras
 * gateway, address and devnet come from the system properties of the same names. With tap=true it
 * taps the check button once, as a user would; it waits for the report and prints the screen.
 * mvn test -Dtest=Launch -Dgateway=URL -Daddress=HEX [-Ddevnet=true] [-Dtap=true]
 */
package org.lordator.lightapp

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val screen = start(System.getProperty("gateway"), System.getProperty("address"),
            System.getProperty("devnet") == "true", System.getProperty("tap") == "true")
        val box = screen.getChildAt(2) as CheckBox
        println("Gateway URL: " + (screen.getChildAt(0) as TextView).text)
        println("Address: " + (screen.getChildAt(1) as TextView).text)
        println((if (box.isChecked) "[x] " else "[ ] ") + box.text)
        println(report(screen))
    }

    companion object {
        /** The screen's column after the launch, and after the check that it asked for has ended. */
        fun start(gateway: String?, address: String?, devnet: Boolean, tap: Boolean): LinearLayout {
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            gateway?.let { intent.putExtra("gateway", it) }
            address?.let { intent.putExtra("address", it) }
            if (devnet) intent.putExtra("devnet", true)
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            val screen = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout
            if (tap) screen.getChildAt(3).performClick()
            val checking = tap || (gateway != null && !devnet)
            val deadline = System.currentTimeMillis() + 60_000
            while (checking && report(screen) in listOf("Nothing checked yet.", "Checking...")) {
                check(System.currentTimeMillis() < deadline) { "no report within a minute" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            return screen
        }

        fun report(screen: LinearLayout) = (screen.getChildAt(4) as TextView).text.toString()
    }
}
