// Stand-in for Google Play services' vision Detector: a detector that turns camera frames into
// items and hands them to a processor. Frames come from CameraSource through receiveFrame.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    /** Receives the items found in each frame. */
    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    /** The items found in one frame, keyed from 0. */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    private volatile Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Releases the processor; frames received afterwards are ignored. */
    public void release() {
        Processor<T> p = processor;
        processor = null;
        if (p != null) {
            p.release();
        }
    }

    /**
     * Runs detection on one NV21 frame and passes the result to the processor, on the calling
     * thread. Does nothing when no processor is set.
     */
    public void receiveFrame(byte[] nv21, int width, int height) {
        Processor<T> p = processor;
        if (p == null) {
            return;
        }
        // Detection gets bare NV21 bytes and a size here, while the library's Detector takes a
        // Frame object that also carries metadata such as rotation.
        SparseArray<T> items = detect(nv21, width, height);
        if (items == null) {
            items = new SparseArray<T>();
        }
        p.receiveDetections(new Detections<T>(items));
    }

    /** Returns the items found in the frame; empty or null when nothing was found. */
    protected abstract SparseArray<T> detect(byte[] nv21, int width, int height);
}
