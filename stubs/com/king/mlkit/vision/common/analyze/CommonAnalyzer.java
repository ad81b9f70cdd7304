// Stand-in for jenly1314 MLKit's CommonAnalyzer (com.github.jenly1314.MLKit mlkit-common, not
// served): a camera-scan Analyzer that turns each camera frame into an ML Kit InputImage, runs the
// subclass's detectInImage on it and reports a non-empty result through camera-scan's listener.
package com.king.mlkit.vision.common.analyze;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.ImageUtils;

import java.util.Collection;

public abstract class CommonAnalyzer<T> implements Analyzer<T> {

    @NonNull
    protected abstract Task<T> detectInImage(@NonNull InputImage inputImage);

    @Override
    public void analyze(@NonNull ImageProxy imageProxy, @NonNull OnAnalyzeListener<T> listener) {
        try {
            int width = imageProxy.getWidth();
            int height = imageProxy.getHeight();
            int rotation = imageProxy.getImageInfo().getRotationDegrees();
            byte[] nv21 = new byte[width * height * 3 / 2];
            ImageUtils.yuv_420_888toNv21(imageProxy, nv21);
            InputImage inputImage = InputImage.fromByteArray(nv21, width, height, rotation, InputImage.IMAGE_FORMAT_NV21);
            // camera-scan closes the frame when analyze returns, so the detection is awaited here
            // (analyze runs on camera-scan's analysis thread, not the main thread).
            T result = Tasks.await(detectInImage(inputImage));
            if (result == null || (result instanceof Collection && ((Collection<?>) result).isEmpty())) {
                listener.onFailure(null);
                return;
            }
            listener.onSuccess(new AnalyzeResult<>(nv21, ImageFormat.NV21, new FrameMetadata(width, height, rotation), result));
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }
}
