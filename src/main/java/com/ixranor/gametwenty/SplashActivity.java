/*
 * Start screen with play, guide, share, rate and mute controls, plus a night-mode switch below
 * Android P. The mute state and the night-mode flag are stored through FileUtils. onResume reloads
 * the mute state and its icon each time the screen comes back, and the play buttons pass that
 * state to MainActivity as the is_mute extra. Share and rate first ask through DialogFragment and
 * launch their outside intent only when the player presses OK.
 */
package com.ixranor.gametwenty;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ixranor.gametwenty.ultil.FileUtils;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mPlay;
    private ImageView mBtnMute;
    private int mIsMute;
    private Context mContext;
    private TextView mBtnShare;
    private TextView mBtnRate;
    private SwitchCompat mSwitchNightMode;
    /**
     * Kept from onCreate for the night-mode switch listener, which changes the system UI mode
     * directly.
     */
    private UiModeManager mUiModeManager;
    private TextView mPlayGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume, not only in onCreate, so the icon matches the stored value
        // whenever this screen returns.
        mIsMute = FileUtils.getIsMute(mContext);
        if (mIsMute == 1) {
            mBtnMute.setBackgroundResource(R.drawable.volume_mute);
        } else {
            mBtnMute.setBackgroundResource(R.drawable.volume);
        }
    }

    private void setupView() {
        mPlay = findViewById(R.id.playclick);
        mPlayGuide = findViewById(R.id.play_guide);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnRate = findViewById(R.id.btn_rate);
        mBtnMute = findViewById(R.id.btn_mute);
        mSwitchNightMode = findViewById(R.id.night_mode);

        Typeface typefaceNormal = Typeface.createFromAsset(getAssets(), "timeburner_regular.ttf");
        mPlay.setTypeface(typefaceNormal);
        mPlayGuide.setTypeface(typefaceNormal);
        mBtnShare.setTypeface(typefaceNormal);
        mBtnRate.setTypeface(typefaceNormal);
        mSwitchNightMode.setTypeface(typefaceNormal);

        mPlay.setOnClickListener(this);
        mPlayGuide.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnRate.setOnClickListener(this);
        mBtnMute.setOnClickListener(this);

        // The switch is made visible and wired only below P; from P on, MainActivity takes dark
        // mode from the system setting instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            mSwitchNightMode.setVisibility(View.VISIBLE);
            // Each change both sets the system mode and stores 1 or 0, and MainActivity reads that
            // stored value below P to choose dark mode.
            mSwitchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        mUiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                        FileUtils.setNightMode(mContext, 1);
                    }else{
                        mUiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                        FileUtils.setNightMode(mContext, 0);
                    }
                }
            });
            // The listener is attached before the stored state is restored. setChecked fires it
            // only when the switch state actually changes, so restoring a stored 1 onto an
            // unchecked switch applies night mode again.
            int isNightMode = FileUtils.getIsNightMode(mContext);
            if(isNightMode == 1){
                mSwitchNightMode.setChecked(true);
            }else{
                mSwitchNightMode.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Play and guide share one branch that starts MainActivity; the other cases only act on
        // this screen or open dialogs.
        switch (view.getId()) {
            case R.id.playclick:
            case R.id.play_guide:
                Intent intent = new Intent(this, MainActivity.class);
                if(view.getId() == R.id.play_guide){
                    intent.putExtra("play_type", "0");
                }else{
                    // MainActivity reads play_type as an int with a default of 0.
                    intent.putExtra("play_type", 1);
                }
                // The mute value loaded in onResume, or changed by the mute button since then, is
                // passed on so the game starts with the same sound setting.
                intent.putExtra("is_mute", mIsMute);
                startActivity(intent);
                break;
            case R.id.btn_mute:
                // mIsMute flips only when FileUtils.setMute reports success, while the icon is
                // switched in every case.
                if (mIsMute == 1) {
                    if (FileUtils.setMute(mContext, 0)) {
                        mIsMute = 0;
                    }
                    mBtnMute.setBackgroundResource(R.drawable.volume);
                } else {
                    if (FileUtils.setMute(mContext, 1)) {
                        mIsMute = 1;
                    }
                    mBtnMute.setBackgroundResource(R.drawable.volume_mute);
                }
                break;
            case R.id.btn_share:
                DialogFragment dialogShare = new DialogFragment(getResources().getString(R.string.share_confirm), new DialogFragment.DialogListener() {
                    @Override
                    public void onItemClick() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The shared text is FileUtils.PLAY_URL followed by the package name, and
                        // the chooser lets the user pick which app sends it.
                        intent.putExtra(Intent.EXTRA_TEXT, FileUtils.PLAY_URL + mContext.getPackageName());
                        intent.setType("text/plain");
                        SplashActivity.this.startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
                    }
                });
                dialogShare.show(getSupportFragmentManager(), dialogShare.getTag());
                break;
            case R.id.btn_rate:
                DialogFragment dialogRate = new DialogFragment(getResources().getString(R.string.rate_description), new DialogFragment.DialogListener() {
                    @Override
                    public void onItemClick() {
                        // Rating opens the same store URL as sharing, but with ACTION_VIEW instead
                        // of a send chooser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FileUtils.PLAY_URL + mContext.getPackageName()));
                        startActivity(intent);
                    }
                });
                dialogRate.show(getSupportFragmentManager(), dialogRate.getTag());
                break;
        }
    }
}
