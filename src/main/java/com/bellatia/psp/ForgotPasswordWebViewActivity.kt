package com.bellatia.psp

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.bellatia.R
import com.bellatia.network.WebServiceUtil
import com.bellatia.util.MyLog

/**
 * Shows the forgot-password web page inside the app, with a progress bar tracking the page load.
 */
class ForgotPasswordWebViewActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_forgot_password_web_view)
    // fetching a reference to WebView from layout.
    val webView: WebView = findViewById(R.id.webView)
    // creating a variable for webSettings.
    val webSettings: WebSettings = webView.settings
    // enabling java script in web view.
    webSettings.javaScriptEnabled = true
    // setting web chrome client.
    webView.webChromeClient = MyWebChromeClient()
    // loading pages zoomed out to fit the screen.
    webSettings.loadWithOverviewMode = true
    // using the wide viewport.
    webSettings.useWideViewPort = true
    // The address is written to the debug log before loading, so each opening of this screen
    // records which page was requested.
    val url=WebServiceUtil.FORGOT_PASSWORD_PSP
    MyLog.d(url)
    findViewById<WebView>(R.id.webView).loadUrl(url)
  }

  /**
   * Inner so it can reach the activity's findViewById; the progress bar is looked up again on
   * every progress callback.
   */
  inner class MyWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
      // newProgress runs 0 to 100, which fits the ProgressBar's default maximum of 100.
      super.onProgressChanged(view, newProgress)
      // getting reference of ProgressBar from layout.
      val progressBar: ProgressBar = findViewById(R.id.pb)
      // updating the progressBar value.
      progressBar.progress = newProgress
    }
  }
}
