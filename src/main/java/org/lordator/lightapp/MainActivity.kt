/*
 * Builds a one-screen form in code and, on each tap, runs a finality and balance check off the
 * main thread, then shows the text report. The check builds a LightNode around the gateway and
 * reads the head height from the status endpoint. It tries blocks downward from that head until
 * one verifies, then asks the node to prove the address's balance. All HTTP goes through one
 * capped GET helper. Launch extras can prefill the fields and trigger the first check
 * automatically.
 */
package org.lordator.lightapp

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.lordator.light.LightClient
import org.lordator.light.LightNode
import org.lordator.light.LightTrust
import org.lordator.light.parseDevnetCommittee

// The phone app is the light node: it asks a gateway for the raw data and checks
// it itself, with the core in org.lordator.light. "Final" and "balance" are computed
// here, from the voters' signatures, not taken from the gateway.
//
// Inputs: a gateway URL and an address to prove a balance for. "Trust this
// gateway's committee" fetches the committee from the gateway itself; this is
// for a private devnet only.

class MainActivity : Activity() {

    /**
     * Assigned in onCreate before any listener can run, so show never sees it uninitialised.
     */
    private lateinit var out: TextView

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        val url = EditText(this).apply {
            setText("https://lightgate.example")
            hint = "Gateway URL"
            setSingleLine()
        }
        val addr = EditText(this).apply {
            hint = "Address (64 hex characters)"
            setSingleLine()
        }
        val devnet = CheckBox(this).apply {
            text = "Trust this gateway's committee (private devnet, test only)"
        }
        val check = Button(this).apply { text = "Verify finality and balance" }
        out = TextView(this).apply {
            textSize = 15f
            setTextIsSelectable(true)
            text = "Nothing checked yet."
        }

        val col = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 48, 32, 32)
            listOf(url, addr, devnet, check, out).forEach {
                addView(it, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT))
            }
        }
        setContentView(ScrollView(this).apply { addView(col) })

        // If launched with a "gateway" extra, fill the fields and run the check right away,
        // unless the extras also ask to trust the gateway's committee: that check waits for a tap.
        intent.getStringExtra("gateway")?.let { url.setText(it) }
        intent.getStringExtra("address")?.let { addr.setText(it) }
        if (intent.getBooleanExtra("devnet", false)) devnet.isChecked = true
        val requested = intent.hasExtra("gateway") && !devnet.isChecked

        check.setOnClickListener {
            val g = url.text.toString().trim()
            val a = addr.text.toString().trim()
            val trustGateway = devnet.isChecked
            // Disabled while a check runs so taps cannot start overlapping checks; only the
            // UI-thread callback below turns it back on.
            check.isEnabled = false
            show("Checking...")
            // Android forbids network calls on the main thread, so the whole check runs on a
            // worker and only the result is posted back.
            thread {
                // Any exception, including one from the status or committee fetch, becomes a
                // single FAILED line instead of a partial report.
                val report = try {
                    check(g, a, trustGateway)
                } catch (e: Exception) {
                    "FAILED: ${e.message}"
                }
                runOnUiThread {
                    show(report)
                    check.isEnabled = true
                }
            }
        }
        // Posting defers the click until the view hierarchy is set up, so the listener reads the
        // prefilled fields.
        if (requested) out.post { check.performClick() }
    }

    private fun show(s: String) { out.text = s }

    // One plain GET with timeouts, capped at 1 MiB.
    private fun get(base: String, path: String): ByteArray {
        val conn = URL(base.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            // Reading responseCode sends the request; anything but 200 aborts with the code and
            // path.
            if (conn.responseCode != 200) throw Exception("gateway answered ${conn.responseCode} for $path")
            // Asking for one byte past 1 MiB (1048577) lets the next line tell an exact 1 MiB
            // answer from a larger one.
            val bytes = conn.inputStream.use { it.readNBytes((1 shl 20) + 1) }
            if (bytes.size > 1 shl 20) throw Exception("gateway answer too large for $path")
            return bytes
        } finally { conn.disconnect() }
    }

    private fun check(base: String, addr: String, trustGateway: Boolean): String {
        val fetch = LightNode.gateway(base)
        // With the devnet box ticked, the committee is taken from the gateway and handed to a
        // LightClient; otherwise the node is built from the gateway alone.
        val node = if (trustGateway) {
            val root = parseDevnetCommittee(get(base, "/api/v1/committee"))
            LightNode(LightClient(root.chain, LightTrust.PERIOD_LENGTH.toULong(), root.members), null, fetch)
        } else {
            LightNode(null, fetch)
        }
        val sb = StringBuilder()

        val status = String(get(base, "/api/v1/status"), Charsets.UTF_8)
        // Matches both "height":120 and "height": "120", capturing 120; a status without it aborts
        // the check.
        val m = Regex("""\"height\": ?\"?([0-9]+)""").find(status) ?: throw Exception("the gateway sent no height")
        val head = m.groupValues[1].toLong()

        // "Is this block final?" Walk back from the head, at most 8 blocks, until a
        // block carries a certificate that verifies.
        var done = false
        // Never goes below block 1: a head of 3 gives lowest 1, so blocks 3, 2 and 1 are tried.
        val lowest = maxOf(1L, head - 8)
        var h = head
        while (h >= lowest && !done) {
            try {
                val v = node.verify(h)
                sb.append("FINAL: block ${v.height} is final.\n")
                    .append("  ${v.votes} votes, ${v.finals} finals, iteration ${v.iteration}\n")
                    .append("  hash ${v.hash}\n")
                done = true
            } catch (_: Exception) {
                // Only the failure at the head is noted; failures on older blocks are silent.
                if (h == head) sb.append("Block $head has no verified certificate yet, trying older blocks.\n")
            }
            if (h == lowest) break
            h--
        }
        // Reached only when every tried height threw.
        if (!done) sb.append("NOT VERIFIED: no certified block found near height $head.\n")

        // "What is my balance?" Proven by the node; any failure is reported with its message.
        if (addr.length == 64) {
            try {
                // The fetch lambda lets the node request whatever paths it needs through the same
                // capped, timed GET.
                val b = node.verifyBalance(LightTrust.hex(addr)) { p -> get(base, p) }
                sb.append("BALANCE VERIFIED: ${b.balance} (nonce ${b.nonce})\n")
                    .append("  proven from the voters' signatures, not taken from the gateway.\n")
            } catch (e: Exception) {
                sb.append("BALANCE NOT VERIFIED: ${e.message}\n")
            }
        } else {
            sb.append("Enter an address to verify a balance.\n")
        }
        return sb.toString()
    }
}
