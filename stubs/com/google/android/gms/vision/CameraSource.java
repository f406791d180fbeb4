// Stand-in for Google Play services' vision CameraSource: drives android.hardware.Camera and
// hands every preview frame (NV21) to a Detector, synchronously on the preview-callback thread.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;

    public static class Builder {
        private final Context context;
        private final Detector<?> detector;
        private int width = 640;
        private int height = 480;
        private int facing = 0;
        private boolean autoFocus;

        public Builder(Context context, Detector<?> detector) {
            this.context = context;
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** 0 = back camera, 1 = front camera. */
        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        /** Accepted for compatibility; the camera keeps its default frame rate. */
        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            this.autoFocus = enabled;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }

    private final Detector<?> detector;
    private final int width;
    private final int height;
    private final int facing;
    private final boolean autoFocus;
    private Camera camera;

    private CameraSource(Builder b) {
        this.detector = b.detector;
        this.width = b.width;
        this.height = b.height;
        this.facing = b.facing;
        this.autoFocus = b.autoFocus;
    }

    /** Opens the camera and starts the preview on the holder. Does nothing if already started. */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        Camera c = openCamera();
        try {
            Camera.Parameters params = c.getParameters();
            // The requested size goes to the camera unchanged, whereas the library picks the
            // nearest size the camera supports; an unsupported size can make setParameters throw,
            // and the catch below then releases the camera and rethrows.
            params.setPreviewSize(width, height);
            params.setPreviewFormat(ImageFormat.NV21);
            if (autoFocus) {
                List<String> modes = params.getSupportedFocusModes();
                if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }
            c.setParameters(params);
            c.setPreviewDisplay(holder);
            c.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (data != null) {
                        // Every frame is detected on this callback thread, in turn and unrotated,
                        // whereas the library hands frames to its own processing thread and skips
                        // frames while one is still being detected.
                        detector.receiveFrame(data, width, height);
                    }
                }
            });
            c.startPreview();
        } catch (IOException | RuntimeException e) {
            c.release();
            throw e;
        }
        camera = c;
        return this;
    }

    /** Stops the preview and releases the camera. Does nothing when not started. */
    public synchronized void stop() {
        Camera c = camera;
        if (c == null) {
            return;
        }
        camera = null;
        c.stopPreview();
        c.setPreviewCallback(null);
        c.release();
    }

    /** Stops the camera and releases the detector. */
    public void release() {
        stop();
        detector.release();
    }

    private Camera openCamera() throws IOException {
        Camera c = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                c = Camera.open(i);
                break;
            }
        }
        if (c == null) {
            c = Camera.open();
        }
        if (c == null) {
            throw new IOException("No camera available");
        }
        return c;
    }
}
