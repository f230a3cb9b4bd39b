/*
 * Runs a network scan screen in fixed stages, each started from the end callback of the one
 * before. The stages are a circular reveal, the security checks, a download test, an upload test,
 * and then a hand-off to SecurityResultActivity. Checker and tester callbacks are posted with
 * runOnUiThread before they touch views, counters or the shared status field. status is set to
 * Safe when the checks begin and is lowered by failed checks, test errors or a lost connection.
 * showResult is guarded to run once and finishes the activity. onDestroy tears down the receiver,
 * pending delays, checker, tests and animators.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fly.speedbooster.R;

import org.json.JSONException;
import org.json.JSONObject;

import speedtest.networksecurity.internetspeedbooster.app.BaseActivity;
import speedtest.networksecurity.internetspeedbooster.app.view.reveal.RevealAnimator;
import speedtest.networksecurity.internetspeedbooster.app.view.reveal.RevealUtils;
import speedtest.networksecurity.internetspeedbooster.speed.core.SpeedFormatter;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestCallback;
import speedtest.networksecurity.internetspeedbooster.speed.SpeedTestManager;
import speedtest.networksecurity.internetspeedbooster.common.util.InputDialog;
import speedtest.networksecurity.internetspeedbooster.common.util.LogUtil;
import speedtest.networksecurity.internetspeedbooster.security.NetworkUtils;
import speedtest.networksecurity.internetspeedbooster.security.SecurityCheckListener;
import speedtest.networksecurity.internetspeedbooster.security.SecurityChecker;
import speedtest.networksecurity.internetspeedbooster.security.SecurityResult;

public class SecurityScanActivity extends BaseActivity {

    private View scannerView;
    private View brushesView;
    private View dashboardView;
    private View scannerSpinner;
    private TextView speedText;
    private TextView unitText;
    private View moduleView;
    private ImageView moduleIcon;
    private TextView moduleName;

    /**
     * Read by showResult. Set to Safe when the checks start and afterwards moved only to
     * Unencrypted or Unavailable.
     */
    SecurityState status;

    CheckList checkList;
    SecurityResultBinder moduleList;
    private ProcessPoints downloadPoints;
    private ProcessPoints uploadPoints;

    private InputDialog exitDialog;

    /**
     * Average speeds kept for the result screen. They stay 0 when the result opens before a test
     * finishes.
     */
    private float downloadSpeed, uploadSpeed;

    /**
     * startAnimator scales the scanner in and spins its brushes. dashboardAnimator swaps the
     * scanner for the dashboard and spins during the download. finishAnimator flips the module
     * card to upload and spins during the upload.
     */
    AnimatorSet dashboardAnimator;

    private AnimatorSet startAnimator, finishAnimator;

    SecurityChecker securityChecker;

    private SpeedTestManager speedTester;

    private String networkName;
    private BroadcastReceiver networkReceiver;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_security_scan);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setTitle(getString(R.string.tab1_name));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();
        // The pre-draw listener set in initViews fires only after onCreate returns, so initScan
        // has already built startAnimator when startRevealAnimation needs it.
        initScan();
    }

    /**
     * Plays a circular reveal outward from the launching view's rectangle, then starts the scan
     * animation. Without the originView:frame extra it starts nothing.
     */
    private void startRevealAnimation() {
        Rect startRect = getIntent().getParcelableExtra("originView:frame");
        if (startRect != null) {
            // When the caller asks to skip the reveal, the scan animation starts at once.
            if (getIntent().getBooleanExtra("perform_click_to_scan_page", false)) {
                startAnimator.start();
                return;
            }
            final View rootView = findViewById(R.id.rootViewGroup);
            if (rootView instanceof ViewGroup) {
                ViewGroup rootViewGroup = (ViewGroup) rootView;
                int totalCount = rootViewGroup.getChildCount();
                for (int i = 0; i < totalCount; i++) {
                    // Children are hidden while the reveal runs and are faded back to full alpha
                    // when it ends.
                    rootViewGroup.getChildAt(i).setAlpha(0);
                }
            }
            // The end radius is the root's diagonal, which covers it from any center. For example,
            // a 1080×1920 root gives about 2203.
            float approximateRadius = (float) Math.sqrt(Math.pow(rootView.getWidth(), 2) + Math.pow(rootView.getHeight(), 2));
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            // The rect arrives in screen coordinates, and shifting it by the root's on-screen
            // position makes it root-relative. For example, a rect at x=100 in a root that starts
            // at x=40 ends up at x=60.
            startRect.offset(-location[0], -location[1]);
            // The circle starts as wide as the origin rect and grows to the diagonal.
            RevealAnimator revealAnimator = RevealUtils.createCircularReveal(rootView, startRect.centerX(), startRect.centerY(), startRect.width() / 2, approximateRadius);
            revealAnimator.setDuration(700);
            revealAnimator.setListener(new RevealAnimator.Listener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    View rootView = findViewById(R.id.rootViewGroup);
                    if (rootView instanceof ViewGroup) {
                        ViewGroup rootViewGroup = (ViewGroup) rootView;
                        int totalCount = rootViewGroup.getChildCount();
                        for (int i = 0; i < totalCount; i++) {
                            rootViewGroup.getChildAt(i).animate().alpha(1);
                        }
                    }
                    // Scanning begins only after the reveal has finished.
                    startAnimator.start();
                }

                @Override
                public void onAnimationCancel() {
                }

                @Override
                public void onAnimationRepeat() {
                }
            });
            revealAnimator.start();
        }
    }

    private void initViews() {
        scannerView = findViewById(R.id.scanner);
        brushesView = findViewById(R.id.brushes);
        ImageView networkImage = (ImageView) scannerView.findViewById(R.id.network);
        // The scanner icon shows Wi-Fi or mobile according to the connection type at creation
        // time.
        networkImage.setImageResource(NetworkUtils.isWifiConnected(this) ? R.drawable.icon_wifi : R.drawable.icon_mobile);

        dashboardView = findViewById(R.id.dashboard);
        scannerSpinner = dashboardView.findViewById(R.id.scanner);
        speedText = (TextView) dashboardView.findViewById(R.id.speed);
        unitText = (TextView) dashboardView.findViewById(R.id.unit);
        moduleView = dashboardView.findViewById(R.id.module);
        moduleIcon = (ImageView) moduleView.findViewById(R.id.icon);
        moduleName = (TextView) moduleView.findViewById(R.id.name);

        checkList = new CheckList(findViewById(R.id.checking_list));
        moduleList = new SecurityResultBinder(findViewById(R.id.modules));
        downloadPoints = (ProcessPoints) findViewById(R.id.process_points1);
        uploadPoints = (ProcessPoints) findViewById(R.id.process_points2);

        // Waits for the first layout pass so the root has a size and a screen position for the
        // reveal. The listener removes itself so that it runs only once.
        scannerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scannerView.getViewTreeObserver().removeOnPreDrawListener(this);
                startRevealAnimation();
                return true;
            }
        });
    }

    private void initScan() {
        networkName = NetworkUtils.getNetworkName(this);
        // Connectivity changes are ignored while connected; a loss of connection ends the scan as
        // Unavailable.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    status = SecurityState.Unavailable;
                    showResult();
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler = new Handler();
        // The checker, tester and animators are built only when online. Offline goes straight to
        // the result, and onDestroy relies on securityChecker being null in that case.
        if (NetworkUtils.isNetworkConnected(this)) {
            securityChecker = SecurityHelper.createChecker(NetworkUtils.isWifiConnected(this));
            speedTester = new SpeedTestManager(this);
            buildScanAnimation();
            buildDashboardAnimation();
            buildModuleAnimation();
        } else {
            status = SecurityState.Unavailable;
            showResult();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog is built on first use and reused after that. Stop finishes the activity,
        // while continue only dismisses the dialog.
        if (exitDialog == null) {
            exitDialog = new InputDialog(this);
            exitDialog.setTitle(R.string.exit_hint_title);
            exitDialog.setMessage(getString(R.string.exit_hint_desc));
            exitDialog.setNegativeButton(getResources().getString(R.string.exit_hint_stop), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            exitDialog.setPositiveButton(getResources().getString(R.string.exit_hint_goon), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
        }
        exitDialog.show();
    }

    private void startSecurityChecks() {
        securityChecker.setListener(new SecurityCheckListener() {
            // Read once when the listener is created and compared with completed to detect the
            // last finished check.
            private final int total = securityChecker.getCheckCount();
            private int completed = 0;
            private boolean anyResult;

            @Override
            public void onCheckStarted(final int index) {
                // Posted to the UI thread, so completed, anyResult and status are only changed
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkList.showItem(index);
                    }
                });
            }

            @Override
            public void onCheckStopped(int index) {
            }

            @Override
            public void onCheckUpdated(final int index, final SecurityResult result) {
            }

            @Override
            public void onCheckFinished(final int index, final SecurityResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // result.value must hold a Boolean, and false marks a failed check.
                        boolean checkResult = (boolean) result.value;
                        anyResult |= (boolean) result.value;
                        checkList.setItemResult(index, checkResult);
                        // A failure of check 0 marks the network Unencrypted while the scan goes
                        // on. A failure of check 1 ends the scan as Unavailable at once.
                        if (!checkResult && index == 0) {
                            status = SecurityState.Unencrypted;
                        }
                        if (!checkResult && index == 1) {
                            status = SecurityState.Unavailable;
                            showResult();
                        }
                        // once every check has reported, move on to the speed test
                        completed++;
                        // With six checks, the sixth finish starts dashboardAnimator and hands
                        // moduleList the final status. That status is Safe if neither check 0 nor
                        // check 1 failed.
                        if (completed == total) {
                            dashboardAnimator.start();
                            moduleList.setSecurityState(status);
                        }
                    }
                });
            }
        });
        securityChecker.start();
    }

    private void startDownloadTest() {
        speedTester.startDownload(new SpeedTestCallback() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Row 6 of the checklist belongs to the download test and row 7 to the
                        // upload test.
                        checkList.showItem(6);
                        moduleList.startDownload();
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                // Any download error ends the scan as Unavailable.
                LogUtil.debug("SecurityScanActivity", "errorMsg:" + errorMessage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        status = SecurityState.Unavailable;
                        showResult();
                    }
                });
            }

            @Override
            public void onProgress(final float progressPercent, final float speedInBytes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speedText.setText(String.valueOf(SpeedFormatter.formatSpeed(speedInBytes)));
                        // The unit label switches at 128 of the reported speed, so 200 shows Mb/s
                        // and 100 shows Kb/s. The number itself comes from SpeedFormatter.
                        unitText.setText(speedInBytes >= 128.0F ? "Mb/s" : "Kb/s");
                    }
                });
            }

            @Override
            public void onFinish(final float avgSpeed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speedText.setText(String.valueOf(SpeedFormatter.formatSpeed(avgSpeed)));
                        unitText.setText(avgSpeed >= 128.0F ? "Mb/s" : "Kb/s");
                        // Kept so that showResult can pass it to the result screen.
                        downloadSpeed = avgSpeed;
                        checkList.setItemResult(6, true);
                        moduleList.setDownloadSpeed(avgSpeed);
                        // Cancelling stops the endless spinner turn, and the rotation is reset so
                        // the spinner rests upright.
                        dashboardAnimator.cancel();
                        scannerSpinner.setRotation(0);
                        // finishAnimator flips the card to upload and, at its end, starts the
                        // upload test 850 ms later. onDestroy drops this pending run.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishAnimator.start();
                            }
                        }, 850);
                    }
                });
            }
        });
    }

    private void startUploadTest() {
        speedTester.startUpload(new SpeedTestCallback() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkList.showItem(7);
                        moduleList.startUpload();
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An upload error also ends the scan as Unavailable, keeping any download
                        // speed already measured.
                        status = SecurityState.Unavailable;
                        showResult();
                    }
                });
            }

            @Override
            public void onProgress(final float progressPercent, final float speedInBytes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speedText.setText(String.valueOf(SpeedFormatter.formatSpeed(speedInBytes)));
                        unitText.setText(speedInBytes >= 128.0F ? "Mb/s" : "Kb/s");
                    }
                });
            }

            @Override
            public void onFinish(final float avgSpeed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speedText.setText(String.valueOf(SpeedFormatter.formatSpeed(avgSpeed)));
                        unitText.setText(avgSpeed >= 128.0F ? "Mb/s" : "Kb/s");
                        uploadSpeed = avgSpeed;
                        // Stops finishAnimator's endless spinner, which is the last step of that
                        // set.
                        finishAnimator.cancel();
                        scannerSpinner.setRotation(0);
                        checkList.setItemResult(7, true);
                        moduleList.setUploadSpeed(avgSpeed);
                        // The result screen opens 500 ms after the final upload speed is shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResult();
                            }
                        }, 500);
                    }
                });
            }
        });
    }

    /**
     * Builds startAnimator. The scanner grows from scale 0 to 1 in 300 ms, then the brushes turn
     * once every 600 ms, restarting forever until the dashboard stage cancels the set.
     */
    private void buildScanAnimation() {
        PropertyValuesHolder scanFadeInScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
        PropertyValuesHolder scanFadeInScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(scannerView, scanFadeInScaleX, scanFadeInScaleY);
        fadeInAnimator.setDuration(300);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDestroy's cancel ends it too, and then the checks stay stopped.
                if (isDestroyed()) {
                    return;
                }
                // status starts as Safe here, and the check results can only lower it.
                status = SecurityState.Safe;
                startSecurityChecks();
                // The scan progress length grows with the check count, so six checks give 6 × 1000
                // + 1000 = 7000.
                moduleList.startSecurityScan(securityChecker.getCheckCount() * 1000 + 1000);
            }
        });
        ObjectAnimator brushesRotateAnimator = ObjectAnimator.ofFloat(brushesView, View.ROTATION, 0, 360);
        brushesRotateAnimator.setDuration(600);
        brushesRotateAnimator.setInterpolator(new LinearInterpolator());
        brushesRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        brushesRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        startAnimator = new AnimatorSet();
        startAnimator.play(fadeInAnimator).before(brushesRotateAnimator);
    }

    /**
     * Builds dashboardAnimator. The scanner shrinks away in 300 ms and the dashboard grows in over
     * 300 ms. The spinner then turns once every 700 ms until the download finishes.
     */
    private void buildDashboardAnimation() {
        PropertyValuesHolder scanFadeOutScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0);
        PropertyValuesHolder scanFadeOutScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0);
        final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(scannerView, scanFadeOutScaleX, scanFadeOutScaleY);
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The download progress dots start together with the scanner fade-out.
                downloadPoints.startAnimation(600L);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The brushes stop spinning once the scanner has shrunk, and the dashboard with
                // its download card takes the scanner's place.
                startAnimator.cancel();
                scannerView.setVisibility(View.GONE);
                dashboardView.setVisibility(View.VISIBLE);
                moduleView.setVisibility(View.VISIBLE);
                moduleIcon.setImageResource(R.drawable.icon_download);
                moduleName.setText(R.string.module_download);
            }
        });

        PropertyValuesHolder dashboardFadeInScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
        PropertyValuesHolder dashboardFadeInScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
        ObjectAnimator dashboardFadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(dashboardView, dashboardFadeInScaleX, dashboardFadeInScaleY);
        dashboardFadeInAnimator.setDuration(300);
        dashboardFadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isDestroyed()) {
                    return;
                }
                // The download starts only after the dashboard is fully shown, unless the activity
                // is already destroyed.
                startDownloadTest();
            }
        });
        final ObjectAnimator spinnerRotateAnimator = ObjectAnimator.ofFloat(scannerSpinner, View.ROTATION, 0, 360);
        spinnerRotateAnimator.setDuration(700);
        spinnerRotateAnimator.setInterpolator(new LinearInterpolator());
        spinnerRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinnerRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        dashboardAnimator = new AnimatorSet();
        // Runs the fade-out first, then the dashboard fade-in, then the endless spinner.
        dashboardAnimator.play(dashboardFadeInAnimator).after(fadeOutAnimator).before(spinnerRotateAnimator);
    }

    /**
     * Builds finishAnimator, which runs in this order. The card flips edge-on, then flips back
     * from the other side. The download speed fades out and resets to 0.0. The upload speed fades
     * in and starts the upload test. Last, the spinner turns endlessly.
     */
    private void buildModuleAnimation() {
        ObjectAnimator downloadFadeOutAnimator = ObjectAnimator.ofFloat(speedText, View.ALPHA, 1, 0);
        downloadFadeOutAnimator.setDuration(300);
        downloadFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                speedText.setText("0.0");
            }
        });
        ObjectAnimator uploadFadeInAnimator = ObjectAnimator.ofFloat(speedText, View.ALPHA, 0, 1);
        uploadFadeInAnimator.setDuration(300);
        uploadFadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isDestroyed()) {
                    return;
                }
                startUploadTest();
            }
        });

        ObjectAnimator moduleFlipFrontAnimator = ObjectAnimator.ofFloat(moduleView, View.ROTATION_X, 0, 90);
        moduleFlipFrontAnimator.setDuration(300);
        moduleFlipFrontAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                uploadPoints.startAnimation(600L);
            }

            // The icon and label swap while the card is edge-on at 90°, and the back flip then
            // continues from -90° to 0.
            @Override
            public void onAnimationEnd(Animator animation) {
                moduleIcon.setImageResource(R.drawable.icon_upload);
                moduleName.setText(R.string.module_upload);
            }
        });

        ObjectAnimator moduleFlipBackAnimator = ObjectAnimator.ofFloat(moduleView, View.ROTATION_X, -90, 0);
        moduleFlipBackAnimator.setDuration(300);

        final ObjectAnimator spinnerRotateAnimator = ObjectAnimator.ofFloat(scannerSpinner, View.ROTATION, 0, 360);
        spinnerRotateAnimator.setDuration(700);
        spinnerRotateAnimator.setInterpolator(new LinearInterpolator());
        spinnerRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinnerRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet moduleAnimator = new AnimatorSet();
        moduleAnimator.play(moduleFlipFrontAnimator).before(moduleFlipBackAnimator);
        // Chains the steps into one sequence, so each step starts only when the one before it
        // ends.
        moduleAnimator.play(moduleFlipBackAnimator).before(downloadFadeOutAnimator);
        moduleAnimator.play(uploadFadeInAnimator).before(spinnerRotateAnimator).after(downloadFadeOutAnimator);
        finishAnimator = moduleAnimator;
    }

    /**
     * Opens the result screen with the status, both speeds and the modules view's window y
     * position, then finishes. resultShown stops repeated triggers, such as the receiver, errors,
     * check 1 or the upload end, from opening it twice.
     */
    final void showResult() {
        if (resultShown) {
            return;
        }
        resultShown = true;
        int[] location = new int[2];
        findViewById(R.id.modules).getLocationInWindow(location);
        try {
            JSONObject json = new JSONObject();
            json.put("network", networkName);
            json.put("status", status.code);
        } catch (JSONException e) {
        }
        Intent intent = new Intent(SecurityScanActivity.this, SecurityResultActivity.class);
        intent.putExtra("state", status.code);
        intent.putExtra("download", downloadSpeed);
        intent.putExtra("upload", uploadSpeed);
        intent.putExtra("position", location[1]);
        startActivity(intent);
        finish();
    }

    /**
     * Set by the first showResult call and never cleared.
     */
    private boolean resultShown;

    @Override
    protected void onDestroy() {
        // initScan registers the receiver on both the online and offline paths, so it is
        // unregistered here in every case.
        unregisterReceiver(networkReceiver);
        // The delayed flip to upload and hand-off to the result screen are dropped.
        handler.removeCallbacksAndMessages(null);
        // Only the online path creates these objects, so a non-null securityChecker means
        // speedTester and all three animators exist.
        if (securityChecker != null) {
            securityChecker.stop();
            speedTester.stopDownload();
            speedTester.stopUpload();
            startAnimator.cancel();
            dashboardAnimator.cancel();
            finishAnimator.cancel();
        }
        // An open exit dialog is dismissed together with the activity.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }
}
