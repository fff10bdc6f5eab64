/*
 * Hosts the game as a web page in a full-screen WebView, together with a banner ad, an
 * interstitial ad and a high-score label. onCreate sets the window flags and loads the ads.
 * setupView then reads the intent extras and the stored high score, configures the WebView,
 * narrows it on short screens, registers a JavaScript bridge and loads the game URL. The page
 * reports scores through the bridge, and each report can raise the label and show the interstitial
 * if enough time has passed. The same time check runs when the player confirms leaving with Back.
 */
package com.ixranor.gametwenty;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixranor.gametwenty.ultil.FileUtils;
import com.ixranor.gametwenty.ultil.GameUtils;
import com.ixranor.gametwenty.ultil.MyJSInterface;

public class MainActivity extends AppCompatActivity {
    private int highScore = 0;
    private Context mContext;
    private WebView mWebView;
    private AdView mAdView;
    /**
     * Minimum gap in milliseconds, three minutes, between two interstitial shows; the time of the
     * last show is read from and written to FileUtils.
     */
    private static final int AD_TIME_LIMIT = 180000;
    /**
     * Pixels taken off the screen height for the banner before calculateView computes the WebView
     * ratio.
     */
    private final int AD_HEIGHT_SIZE = 120;
    /**
     * Height-to-width ratio the game area needs; on a screen with a smaller ratio the WebView is
     * made narrower.
     */
    private final float SCREEN_RATE = 1.4f;
    private TextView mTvLoading;
    private RelativeLayout mLoading;
    private TextView mHighScore;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        // mInterstitialAd is created in initAd, and both the bridge callback and the Back dialog
        // call it without a null check, so initAd must run first.
        initAd();
        setupView();
    }

    private void initAd(){
        MobileAds.initialize(getApplicationContext());
        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.interstitial_ad_unit_id));
        // This is only the first interstitial request; onAdClosed below asks for the next one
        // after each close.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                if (mInterstitialAd != null) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void setupView() {
        Intent intent = getIntent();
        // An extra that is missing reads as 0.
        int playType = intent.getIntExtra("play_type", 0);
        int isMute = getIntent().getIntExtra("is_mute", 0);
        mHighScore = findViewById(R.id.tv_high_score);
        mWebView = findViewById(R.id.webview);
        mLoading = findViewById(R.id.layout_loading);
        mTvLoading = findViewById(R.id.tv_loading);

        Typeface typefaceNormal = Typeface.createFromAsset(getAssets(), "timeburner_regular.ttf");
        mHighScore.setTypeface(typefaceNormal);
        mTvLoading.setTypeface(typefaceNormal);

        // The label starts from the stored high score; setScoreView turns the number into styled
        // text.
        highScore = FileUtils.getHighScore(mContext);

        setScoreView();

        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        //Calculate size mWebview to support multi size screen
        calculateView();

        //Init JSInterface to receive data from JavaScript
        MyJSInterface myJSInterface = new MyJSInterface(mContext);
        myJSInterface.setJSInterfaceListener(mJSInterface);
        // The object is visible to page scripts under the name Android, and its callbacks reach
        // this activity through mJSInterface.
        mWebView.addJavascriptInterface(myJSInterface, "Android");

        mWebView.setPadding(0, 0, 0, 0);
        mWebView.setWebViewClient(mWebviewClient);
        boolean isDarkModeEnable = false;
        // From Android P on, the system night mode decides dark mode. Below P the flag saved by
        // SplashActivity's night-mode switch is used instead, since that switch is made visible
        // only on those versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            isDarkModeEnable = (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES);
        }else{
            isDarkModeEnable =  FileUtils.getIsNightMode(mContext) == 1;
        }
        mWebView.loadUrl(GameUtils.getGameContent(playType, isMute, isDarkModeEnable));
    }

    private AdRequest adRequest;
    private WebViewClient mWebviewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The loading layout stays up until the page finishes; after that the game and the
            // score label appear together.
            mLoading.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mHighScore.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Gets the display size in pixels, removes AD_HEIGHT_SIZE from the height and compares height
     * divided by width with SCREEN_RATE. For example, 1080x1600 leaves a height of 1480 and a
     * ratio of about 1.37, so the width becomes 1480 / 1.4 = 1057 and the view is centred. At
     * 1080x1920 the height is 1800 and the ratio about 1.67, so the layout is left as it is.
     */
    private void calculateView() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        float widthScreen = point.x;
        float heightScreen = point.y;
        heightScreen -= AD_HEIGHT_SIZE;
        float rate = heightScreen / widthScreen;
        if (rate < SCREEN_RATE) {
            // Copying the current params keeps the height and other values, so only the width and
            // the centring change.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWebView.getLayoutParams());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            params.width = (int) (heightScreen / SCREEN_RATE);
            mWebView.setLayoutParams(params);
        }

    }

    private MyJSInterface.JSInterface mJSInterface = new MyJSInterface.JSInterface() {
        @Override
        public void setUpdateView(int score) {
            // The page calls this on its own thread; the label and the interstitial have to change
            // on the UI thread.
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Only a higher score replaces the label; a lower one goes straight on to the
                    // ad check.
                    if(highScore < score){
                        highScore = score;
                        setScoreView();
                    }
                    long time = System.currentTimeMillis();
                    // The stored time is updated only when the ad is actually shown, so an ad that
                    // has not loaded yet does not restart the three-minute gap.
                    if (time - FileUtils.getAdTimeShow(mContext) > AD_TIME_LIMIT && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        FileUtils.setAdTimeShow(mContext, time);
                    }
                }
            });
        }
    };

    /**
     * Scores up to 20 show as "high:N" with the whole text enlarged. Higher scores show as
     * "high:20x" followed by highScore - 20 + 1; 23 gives "high:20x4". In that case characters 0
     * to 7 ("high:20") are enlarged and characters 5 to 7 ("20") take the best_score colour.
     */
    private void setScoreView(){
        if(highScore > 20){
            int high = highScore  - 20 + 1;
            String s = "high:20x" + Integer.toString(high);
            SpannableString span = new SpannableString(s);
            span.setSpan(new RelativeSizeSpan(1.5f), 0,7, 0);
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.best_score)), 5,7, 0);
            mHighScore.setText(span);
        }else{
            String s = "high:" + Integer.toString(highScore);
            SpannableString span = new SpannableString(s);
            span.setSpan(new RelativeSizeSpan(1.5f), 0,s.length(), 0);
            mHighScore.setText(span);
        }
    }

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Back does not leave at once: it opens a confirm dialog, and the activity closes only
        // when the player presses OK.
        DialogFragment dialog = new DialogFragment(getResources().getString(R.string.exit_game_confirm), new DialogFragment.DialogListener() {
            @Override
            public void onItemClick() {
                long time = System.currentTimeMillis();
                if (time - FileUtils.getAdTimeShow(mContext) > AD_TIME_LIMIT && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    FileUtils.setAdTimeShow(mContext, time);
                }
                // finish is called whether or not the interstitial was shown.
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }
}
