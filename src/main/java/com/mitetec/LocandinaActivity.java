/*
 * Shows a poster page full-screen. It reads a URL and a title from the launching intent, builds a
 * WebView in code, loads the URL into it inside a vertical layout, and puts the title in a text
 * view.
 */
package com.mitetec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.mitetec.models.ImageLoader;
import com.fm.mitetec.R;

public class LocandinaActivity extends Activity {
	private String pkg, urlLocandina, titolo;
	private LinearLayout llLocandina;
	private static final String TAG = "miteTec";
	public ImageLoader imageLoader;
	private ImageView ivLocandina;
	private TextView tvTitolo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locandina);
		// The full-screen flag hides the status bar for this window, so the poster and title get
		// the whole screen height.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ivLocandina = (ImageView) findViewById(R.id.ivLocandina);
		tvTitolo = (TextView) findViewById(R.id.tvTitolo);
		llLocandina = (LinearLayout) findViewById(R.id.llLocandina);
		pkg = getPackageName();
		Intent intent = getIntent();
		// The extra keys are the package name followed by "URL" and "TITOLO", so the caller must
		// build them the same way; a missing extra comes back as null.
		urlLocandina = intent.getStringExtra(pkg + "URL");
		titolo = intent.getStringExtra(pkg + "TITOLO");

		llLocandina.setOrientation(LinearLayout.VERTICAL);
		// ---CREA UNA WEBVIEW ed setta i parametri
		WebView webView = new WebView(this);
		// A height of WRAP_CONTENT with weight 1 lets the web view take whatever vertical space
		// the layout has left over.
		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1f));
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// A wide viewport together with overview mode opens the page zoomed out so its full width
		// fits the screen; the zoom controls set above let the user enlarge it.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// ---Carica l'url della locandina---
		webView.loadUrl(this.urlLocandina);
		llLocandina.addView(webView);
		tvTitolo.setText(titolo);

	}
}
