/*
 * A plain stand-in for the receipt printer, which is a device and is not rebuilt here.
 * It is bound for the printer intent the way the device's print service would be, keeps
 * every line, alignment, font size and bitmap it is given as text (read it with lines()),
 * and answers each call's callback with onPrintResult(0, ...).
 */
package stub;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import printer.service.aidl.PrinterCallback;
import printer.service.aidl.PrinterService;

public class StandInPrinter extends PrinterService.PrinterServiceStub {
    public static final String PACKAGE = "woyou.aidlservice.jiuiv5";
    public static final String ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    private final List<String> lines = new ArrayList<String>();

    /** Registers a new stand-in for the printer intent, as the device would have it. */
    public static StandInPrinter install(Application application) {
        StandInPrinter printer = new StandInPrinter();
        Intent intent = new Intent();
        intent.setPackage(PACKAGE);
        intent.setAction(ACTION);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, ACTION), printer);
        return printer;
    }

    public synchronized List<String> lines() {
        return new ArrayList<String>(lines);
    }

    private synchronized void keep(String line, PrinterCallback callback) {
        lines.add(line);
        if (callback != null) {
            callback.onPrintResult(0, "printed");
        }
    }

    @Override
    public void lineWrap(int count, PrinterCallback callback) {
        keep("[wrap " + count + "]", callback);
    }

    @Override
    public void setAlignment(int alignment, PrinterCallback callback) {
        keep("[align " + alignment + "]", callback);
    }

    @Override
    public void setFontSize(float fontSize, PrinterCallback callback) {
        keep("[size " + fontSize + "]", callback);
    }

    @Override
    public void printText(String text, PrinterCallback callback) {
        keep(text, callback);
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, PrinterCallback callback) {
        // The typeface argument is dropped and only the size is kept, in the same "[size n]" form
        // that setFontSize records, joined to the text as one entry: size 24.0 with "Total" gives
        // "[size 24.0]Total".
        keep("[size " + fontSize + "]" + text, callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, PrinterCallback callback) {
        keep("[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]", callback);
    }
}
