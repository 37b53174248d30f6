/*
 * Shows a remote help page in a WebView that stays hidden behind a progress bar until the page
 * finishes loading. The activity then adds a bundled stylesheet to that page through a javascript:
 * URL. Tapping the back image closes the screen.
 */
package org.norvitia.buspay.ui.Faq

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import org.norvitia.buspay.R

class FaqActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        findViewById<ImageView>(R.id.faq_back_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })



        // Clearing the cache and history makes each opening fetch the page again. JavaScript must
        // be enabled, or the script that injectCSS loads would not run.
        webView = findViewById(R.id.faq_web_view)
        webView.clearCache(true)
        webView.clearHistory()
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // The WebView stays hidden until onPageFinished, so the page is never shown without the
        // added style.
        webView.visibility = View.GONE

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The stylesheet is added before the WebView is made visible. injectCSS catches
                // its own exceptions, so if the asset can't be read, the page is still shown, just
                // without the style.
                injectCSS()
                webView.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.faq_progress).visibility = View.GONE
            }
        }


        webView.loadUrl("https://carrier.example/static/passazhiram")

    }

    // Adds the bundled faq.css as a <style> element to the loaded page's head
    private fun injectCSS() {
        try {
            val inputStream = assets.open("faq.css")
            // The buffer is sized from available() and filled by a single read call.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            // NO_WRAP keeps line breaks out of the encoded text. Base64 text also has no quotes,
            // so the CSS can sit inside the single-quoted JavaScript string, and atob decodes it
            // back in the page.
            val encoded = Base64.encodeToString(buffer, Base64.NO_WRAP)
            webView.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('$encoded');parent.appendChild(style)})()")
        } catch (e: Exception) {
            Log.d("bzz", e.localizedMessage)
            e.printStackTrace()
        }

    }

}
