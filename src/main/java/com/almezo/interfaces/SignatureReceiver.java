/*
 * Callback contract for handing over or submitting a signature bitmap with its extras.
 */
package com.almezo.interfaces;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface SignatureReceiver {
    public void receiveSignature(Bitmap sig, Bundle bndl);
    public boolean submitSignature(Bitmap sig, Bundle bndl);
}
