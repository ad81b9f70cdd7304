/*
 * Connects an ML Kit barcode scanner to the CommonAnalyzer base: each InputImage passed to
 * detectInImage goes to the scanner, and the detected barcodes come back as a Task. The scanner
 * client is built once in the constructor and reused for every image. It uses the given format
 * options, or ML Kit's default client when the options are null.
 */
package barcode.scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.mlkit.vision.common.analyze.CommonAnalyzer;

import java.util.List;

public class
        BarcodeScannerWrapper extends CommonAnalyzer<List<Barcode>> {

    public final BarcodeScanner scanner;

    public
    BarcodeScannerWrapper(
            int format, int... formats) {
        // Example: passing Barcode.FORMAT_QR_CODE alone limits detection to QR codes, and any
        // extra formats are added through the varargs.
        this(
                new BarcodeScannerOptions.Builder().setBarcodeFormats(format, formats).build());
    }

    public
    BarcodeScannerWrapper(@Nullable BarcodeScannerOptions options) {
        if (options != null) {
            this.scanner = BarcodeScanning.getClient(options);
        } else {
            this.scanner = BarcodeScanning.getClient();
        }
    }

    @NonNull
    @Override
    public Task<List<Barcode>>
    detectInImage(@NonNull InputImage image) {
        return scanner.process(image);
    }

}
