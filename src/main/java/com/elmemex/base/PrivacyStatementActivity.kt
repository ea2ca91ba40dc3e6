/*
 * Shows the app's privacy statement by filling each section's TextView from string resources,
 * passing the app's label and fixed contact strings as format arguments. The texts are set once in
 * onCreate, and a long-press listener on the title later reads them back. On long press it joins
 * every section into one plain-text string, puts it on the system clipboard and shows a short
 * toast.
 */
package com.elmemex.base

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class PrivacyStatementActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_statement)
        // The app label from the manifest, used as the first format argument in several strings
        // below.
        val name = applicationInfo.loadLabel(packageManager).toString()
        findViewById<TextView>(R.id.privacyTitle).text = getString(R.string.privacyTitle, name)
        findViewById<TextView>(R.id.privacyDate).text = getString(R.string.privacyDate)
        // Argument order must match the placeholders in privacyDescription: app label first, then
        // the publisher string.
        findViewById<TextView>(R.id.privacyDescription).text = getString(R.string.privacyDescription, name, "示例软件工作室")
        findViewById<TextView>(R.id.privacyContentTitle2).text =
            getString(R.string.privacyContentTitle2, name)
        findViewById<TextView>(R.id.privacyContentText2).text =
            getString(R.string.privacyContentText2)
        findViewById<TextView>(R.id.privacyContentTitle3).text =
            getString(R.string.privacyContentTitle3)
        findViewById<TextView>(R.id.privacyContentText3).text =
            getString(R.string.privacyContentText3)
        findViewById<TextView>(R.id.privacyContentTitle4).text =
            getString(R.string.privacyContentTitle4)
        findViewById<TextView>(R.id.privacyContentText4).text =
            getString(R.string.privacyContentText4, name, "contact@mail.example")
        findViewById<TextView>(R.id.privacyContentTitle5).text =
            getString(R.string.privacyContentTitle5)
        findViewById<TextView>(R.id.privacyContentText5).text = getString(R.string.privacyContentText5, name, "contact@mail.example")
        // Long-pressing the title copies the whole statement to the clipboard
        findViewById<TextView>(R.id.privacyTitle).setOnLongClickListener {
            val manager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Each array is one section, either a lone view or a title plus its text. The map
            // turns each section into one string, with a newline after every view, so a two-view
            // section becomes "Title\nText\n".
            val list = listOf(
                arrayOf(findViewById<TextView>(R.id.privacyTitle)),
                arrayOf(findViewById<TextView>(R.id.privacyDate)),
                arrayOf(findViewById<TextView>(R.id.privacyDescription)),
                arrayOf(
                    findViewById<TextView>(R.id.privacyContentTitle2),
                    findViewById<TextView>(R.id.privacyContentText2)
                ),
                arrayOf(
                    findViewById<TextView>(R.id.privacyContentTitle3),
                    findViewById<TextView>(R.id.privacyContentText3)
                ),
                arrayOf(
                    findViewById<TextView>(R.id.privacyContentTitle4),
                    findViewById<TextView>(R.id.privacyContentText4)
                ),
                arrayOf(
                    findViewById<TextView>(R.id.privacyContentTitle5),
                    findViewById<TextView>(R.id.privacyContentText5)
                )
            ).map { it ->
                val sb = StringBuilder()
                // This inner it is a single TextView and hides the outer section array.
                it.forEach {
                    sb.append(it.text.toString()).append("\n")
                }
                sb.toString()
            }
            val sb = StringBuilder()
            // Each section string gets one more newline, which leaves a blank line between
            // sections, as in "Title\nText\n\nNext…".
            list.forEach {
                sb.append(it).append("\n")
            }
            // The text is read from the views when the press happens, so it matches what is on
            // screen.
            manager.setPrimaryClip(ClipData.newPlainText("隐私政策", sb.toString()))
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
            // Returning true consumes the long click.
            true
        }
    }
}
