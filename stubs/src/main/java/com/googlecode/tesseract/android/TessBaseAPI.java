/*
 * A stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI, for runs off a device:
 * tess-two's native library loads only on Android, so the JVM tests (Robolectric) put this class
 * before tess-two on their class path. The app itself is still built against tess-two.
 * It has only the members the app calls (TesseractOcr) and hands them on to Tesseract through
 * tess4j's binding of its C API, with the system's libtesseract (Debian: libtesseract5) and the
 * traineddata files the app extracts.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import com.sun.jna.Pointer;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

public class TessBaseAPI {
    private final TessAPI api = TessAPI.INSTANCE;
    private final ITessAPI.TessBaseAPI handle = api.TessBaseAPICreate();

    /** As in tess-two, datapath is the folder that holds tessdata/; Tesseract 5 wants tessdata/ itself. */
    public boolean init(String datapath, String language) {
        // tess-two throws IllegalArgumentException when datapath or its tessdata folder is
        // missing; this stub checks neither and only returns false when Tesseract's init fails.
        return api.TessBaseAPIInit3(handle, new File(datapath, "tessdata").getPath(), language) == 0;
    }

    /** The bitmap's pixels as 8-bit RGB. */
    public void setImage(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 3);
        for (int p : px) buf.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p);
        buf.flip();
        api.TessBaseAPISetImage(handle, buf, w, h, 3, w * 3);
    }

    public String getUTF8Text() {
        Pointer p = api.TessBaseAPIGetUTF8Text(handle);
        if (p == null) return null;
        try {
            return p.getString(0, StandardCharsets.UTF_8.name());
        } finally {
            api.TessDeleteText(p);
        }
    }

    /** Frees Tesseract's memory; the object is not used after this. */
    public void end() {
        api.TessBaseAPIDelete(handle);
    }
}
