/*
 * Runs a QR scanner on the back camera. On every resume it builds a detector that accepts only QR
 * codes and a camera source that draws its preview on the layout's SurfaceView, and on every pause
 * it stops and releases them. A detection turns scanning off and hops to the UI thread, which
 * plays a random voice, logs the scan and shows a popup with the decoded text and an action
 * button. Scanning turns back on half a second after the popup is hidden. The menu button fades in
 * an information overlay; its close button, the overlay itself or the settings button fade it out.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants;
import jp.co.alvador.qr_ojisan_android.util.AnalyticsLogger;
import jp.co.alvador.qr_ojisan_android.util.AppRatingHelper;
import jp.co.alvador.qr_ojisan_android.util.BarcodeActionHelper;
import jp.co.alvador.qr_ojisan_android.util.DemographicIcons;
import jp.co.alvador.qr_ojisan_android.util.IntentHelper;
import jp.co.alvador.qr_ojisan_android.viewmodel.ScannerViewModel;

public final class ScannerActivity extends UsageAccessGuardActivity {
    public static final Companion Companion = new Companion();
    private static final String TAG = "ScannerActivity";
    /**
     * Milliseconds hidePopup waits before turning scanning back on.
     */
    private static final long RESUME_TOUCH_DELAY = 500L;
    /**
     * Milliseconds for each fade of the information overlay.
     */
    private static final long ANIMATION_DURATION = 200;
    private CameraSource cameraSource;
    private ScannerViewModel viewModel;
    /**
     * True while the preview surface exists. holderCallback sets and clears it, and startScanner
     * reads it to start the camera at once when no new surfaceCreated will come.
     */
    private boolean cameraReady;

    /**
     * Starts the camera on the surface as soon as the surface exists. A failed start, for example
     * without camera permission, is only logged and leaves the preview blank.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            cameraReady = false;
        }

        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                cameraReady = true;
                cameraSource.start(surfaceHolder);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (SecurityException e) {
                Log.e(TAG, e.getMessage());
            }

        }
    };
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Views by id, created on first use in findCachedView.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Read and cleared on the detector's processing thread as each detection is posted, and set
     * again on the UI thread by onResume (unless the popup is still open) and hidePopup.
     */
    private volatile boolean scanEnabled;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scanner);

        // The view model is scoped to this activity through ViewModelProviders, so it outlives
        // configuration changes such as rotation.
        viewModel = ViewModelProviders.of(this).get(ScannerViewModel.class);
        viewModel.initVoices();

        int characterResId = DemographicIcons.INSTANCE.getAvatarIcon(this);
        ((ImageView) findCachedView(R.id.characterView)).setImageResource(characterResId);
        ((ImageView) findCachedView(R.id.characterView))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        // Taps on the character do nothing.
                    }
                });

        ((ImageButton) findCachedView(R.id.menuButton))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        fadeInInformation();
                    }
                });

        ((ImageView) findCachedView(R.id.myQRButton))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        Intent intent;
                        // An empty profile opens MyQrInputActivity; any other profile opens
                        // MyQrActivity.
                        if (viewModel.isProfileEmpty()) {
                            intent = new Intent(ScannerActivity.this, MyQrInputActivity.class);
                        } else {
                            intent = new Intent(ScannerActivity.this, MyQrActivity.class);
                        }
                        startActivity(intent);
                    }
                });

        ((ImageButton) findCachedView(R.id.historyButton))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        Intent intent = new Intent(ScannerActivity.this, HistoryActivity.class);
                        startActivity(intent);
                    }
                });

        ((Button) findCachedView(R.id.settingsButton))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        Intent intent = new Intent(ScannerActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        // The overlay fades out while settings opens, so it is already hidden when
                        // the user comes back.
                        fadeOutInformation();
                    }
                });

        ((ImageButton) findCachedView(R.id.closeButton))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        fadeOutInformation();
                    }
                });

        ((RelativeLayout) findCachedView(R.id.informationOverlay))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        fadeOutInformation();
                    }
                });
        AppRatingHelper.INSTANCE.showRatingDialog(this);
        viewModel.sendStatsId();
    }

    protected void onPause() {
        super.onPause();
        // The camera is stopped and released on every pause, and onResume builds a new one.
        this.stopScanner();
    }

    /**
     * A fresh detector and camera source are built on every resume. The preview starts at once on
     * a surface that outlived the pause, else once the surface is created. A popup still open from
     * before the pause keeps scanning off until it is hidden.
     */
    protected void onResume() {
        super.onResume();
        startScanner();
        scanEnabled = findCachedView(R.id.popupElement).getVisibility() != View.VISIBLE;
    }

    public void onBackPressed() {
        RelativeLayout popupElement = (RelativeLayout) findCachedView(R.id.popupElement);
        // Back closes an open popup first and only leaves the screen when no
        // popup is shown.
        if (popupElement.getVisibility() == View.VISIBLE) {
            hidePopup();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a QR-only barcode detector feeding a new camera source, then registers holderCallback
     * so the camera starts in surfaceCreated, or starts it now if the surface already exists.
     */
    private final void startScanner() {
        final Context context = this;

        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            public void receiveDetections(final Detector.Detections<Barcode> detections) {
                // Runs off the UI thread. Frames are dropped while scanning is paused or when
                // nothing was found, so onDetectionsReceived always gets at least one item.
                // Scanning is paused here, before posting, so later frames queue no more popups.
                if (!scanEnabled) return;
                if (detections.getDetectedItems().size() <= 0) return;
                scanEnabled = false;
                // Views may only be touched on the UI thread, so the popup work is posted there.
                runOnUiThread(new Runnable() {
                    public final void run() {
                        ScannerActivity.this.onDetectionsReceived(detections);
                    }
                });
            }

            public void release() {

            }

        });

        cameraSource = new CameraSource.Builder(context, barcodeDetector)
                .setRequestedPreviewSize(640, 480)           //プレビューの幅と高さを設定
                .setFacing(CameraSource.CAMERA_FACING_BACK)           //背面を指定
                .setRequestedFps(30.0F)               // フレームレートを設定
                .setAutoFocusEnabled(true)// オートフォーカスを設定
                .build();

        SurfaceView surfaceView = (SurfaceView) findCachedView(R.id.surfaceView);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // The camera preview starts from the surfaceCreated callback.
        surfaceHolder.addCallback(holderCallback);
        // The surface survived the pause, so surfaceCreated will not fire again. Calling it
        // directly starts the new camera source on the existing surface.
        if (cameraReady) {
            holderCallback.surfaceCreated(surfaceHolder);
        }
    }

    private final void stopScanner() {
        // Returns when no camera source has been built yet.
        if (cameraSource == null) return;
        SurfaceView surfaceView = (SurfaceView) findCachedView(R.id.surfaceView);
        SurfaceHolder oldSurfaceHolder = surfaceView.getHolder();

        if (surfaceCallback != null) {
            oldSurfaceHolder.removeCallback(surfaceCallback);
            surfaceCallback = null;
        }

        cameraSource.stop();
        cameraSource.release();
    }

    private final void fadeInInformation() {
        RelativeLayout informationOverlay = (RelativeLayout) findCachedView(R.id.informationOverlay);
        // Alpha is reset before the view is shown, so each fade-in starts from the same value even
        // if a fade-out was cut short.
        informationOverlay.setAlpha(AppConstants.defaultAlpha);
        informationOverlay.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = informationOverlay
                .animate().alpha(AppConstants.enabledAlpha).setListener(new Animator.AnimatorListener() {
                    public void onAnimationRepeat(Animator animation) {
                    }

                    // A view's ViewPropertyAnimator is reused for every animate() call. The
                    // listener is dropped here so it does not fire for later animations of the
                    // overlay.
                    public void onAnimationEnd(Animator animation) {
                        findCachedView(R.id.informationOverlay)
                                .animate().
                                setListener(null);
                    }

                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationStart(Animator animation) {
                    }
                });
        animator.setDuration(ANIMATION_DURATION);
    }

    private final void fadeOutInformation() {
        ViewPropertyAnimator animator = findCachedView(R.id.informationOverlay)
                .animate().alpha(AppConstants.defaultAlpha).setListener(new Animator.AnimatorListener() {
                    public void onAnimationRepeat(Animator animation) {
                    }

                    // When the fade-out ends, the overlay is set to GONE so it no longer covers or
                    // takes taps meant for the controls beneath.
                    public void onAnimationEnd(Animator animation) {
                        findCachedView(R.id.informationOverlay)
                                .animate().setListener(null);
                        findCachedView(R.id.informationOverlay)
                                .clearAnimation();
                        findCachedView(R.id.informationOverlay).setVisibility(View.GONE);
                    }

                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationStart(Animator animation) {
                    }
                });
        animator.setDuration(ANIMATION_DURATION);
    }

    private final void onDetectionsReceived(final Detector.Detections<Barcode> detections) {
        this.viewModel.playRandomVoice();
        scanEnabled = false;
        // Detected items are a SparseArray keyed by id, and keyAt(0) is the smallest key. With two
        // codes in the frame, only that one is shown.
        int index = detections.getDetectedItems().keyAt(0);
        final Barcode barcode = detections.getDetectedItems().get(index);
        AnalyticsLogger.INSTANCE.logCodeScanned(this);
        this.showActionButton(barcode);
        RelativeLayout popupElement = (RelativeLayout) findCachedView(R.id.popupElement);
        popupElement.setVisibility(View.VISIBLE);
        ((ImageView) findCachedView(R.id.popupCloseButton))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        hidePopup();
                    }
                });
        this.showMessage(barcode);
    }

    private final void showMessage(Barcode barcode) {
        TextView messageLabel = (TextView) findCachedView(R.id.messageLabel);
        messageLabel.setText(viewModel.getBarcodeText(barcode));
    }

    private final void showActionButton(final Barcode barcode) {
        Button actionButton = (Button) findCachedView(R.id.actionButton);

        // Formats that are not actionable get an INVISIBLE button, which keeps its space in the
        // layout. Its label is set either way.
        boolean isSupportedType = BarcodeActionHelper.INSTANCE.isActionableType(barcode.valueFormat);
        actionButton.setVisibility(isSupportedType ? View.VISIBLE : View.INVISIBLE);
        actionButton.setText(BarcodeActionHelper.INSTANCE.getActionLabel(this, barcode));
        actionButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        performBarcodeAction(barcode);
                    }
                });
    }

    // Each action records the code in the history; copying also shows its toast.
    private final void performBarcodeAction(Barcode barcode) {
        // Only these four formats act, and any other format does nothing.
        switch (barcode.valueFormat) {
            case Barcode.EMAIL:
                IntentHelper.INSTANCE.sendEmailFromResult(this, barcode.email, true);
                break;
            case Barcode.PHONE:
                IntentHelper.INSTANCE.dialPhone(this, barcode.phone.number, true);
                break;
            case Barcode.TEXT:
                IntentHelper.INSTANCE.copyToClipboard(this, barcode.rawValue, true, true);
                // Only the text case closes the popup itself. The other cases leave it open behind
                // whatever the helper starts.
                hidePopup();
                break;
            case Barcode.URL:
                IntentHelper.INSTANCE.openLink(this, barcode.rawValue, true);
                break;
        }
    }

    private final void hidePopup() {
        RelativeLayout popupElement = (RelativeLayout) findCachedView(R.id.popupElement);
        // Scanning stays off here. For a popup hidden at time t, frames before t + 500 ms are
        // dropped in receiveDetections, so a code still in view cannot reopen the popup sooner.
        popupElement.setVisibility(View.INVISIBLE);

        // The Handler is created on the UI thread, so the flag is set on the main looper.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                scanEnabled = true;
            }
        }, RESUME_TOUCH_DELAY);
    }

    /**
     * Looks up each view id once and serves later calls from the map. An id that findViewById
     * cannot find is stored as null and looked up again on every call.
     */
    public View findCachedView(int key) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = viewCache.get(key);
        if (view == null) {
            view = this.findViewById(key);
            viewCache.put(key, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
