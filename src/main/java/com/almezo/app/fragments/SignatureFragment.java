package com.almezo.app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.almezo.app.R;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.interfaces.SignatureReceiver;
import com.almezo.objects.UserContext;
import com.almezo.util.SharedInstance;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad with save and cancel buttons. The host activity implements SignatureReceiver: a
 * save hands the drawn bitmap to submitSignature, and when that returns true to receiveSignature;
 * cancel sends receiveSignature(null, {status: cancel}).
 */
public class SignatureFragment extends Fragment {

    private SignaturePad pad;
    private View.OnClickListener onDrawListener;
    /**
     * These flags let visibility set before the view exists take effect in onCreateView.
     */
    private boolean submitHidden = false;
    private boolean cancelHidden = false;

    public SignatureFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signature_fragment, container, false);
        pad = new SignaturePad(getActivity());
        ((FrameLayout) view.findViewById(R.id.signaturePad)).addView(pad);

        view.findViewById(R.id.signature_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sigSave();
            }
        });
        view.findViewById(R.id.signature_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad is cleared before the host hears of the cancel, so a reopened pad starts
                // empty.
                pad.clear();
                Bundle status = new Bundle();
                status.putString("status", "cancel");
                ((SignatureReceiver) getActivity()).receiveSignature(null, status);
            }
        });
        view.findViewById(R.id.signature_save).setVisibility(submitHidden ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.signature_cancel).setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
        return view;
    }

    public void setOnDrawListener(View.OnClickListener listener) {
        onDrawListener = listener;
    }

    public void setSubmitHidden(boolean hidden) {
        submitHidden = hidden;
        // Before the view exists, only the flag is stored.
        if (getView() != null) {
            getView().findViewById(R.id.signature_save).setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setCancelHidden(boolean hidden) {
        cancelHidden = hidden;
        if (getView() != null) {
            getView().findViewById(R.id.signature_cancel).setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isSignatureEmpty() {
        // A pad not yet created counts as empty.
        return pad == null || pad.isEmpty();
    }

    /** Saves the drawn signature; an empty pad only shows the signature-required message. */
    public void sigSave() {
        submitSignature(false);
    }

    /**
     * Hands the signature to the host. With allowEmpty the pad is sent even when nothing was drawn.
     */
    public void submitSignature(boolean allowEmpty) {
        if (!allowEmpty && isSignatureEmpty()) {
            Toast.makeText(getActivity(), R.string.signature_required, Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap signature = pad.getBitmap();
        // The host activity's intent extras travel with the signature, or an empty Bundle when
        // there are none.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        SignatureReceiver receiver = (SignatureReceiver) getActivity();
        // receiveSignature is called only when submitSignature returns true.
        if (receiver.submitSignature(signature, extras)) {
            receiver.receiveSignature(signature, extras);
        }
    }

    /**
     * Queues the signature as a JPEG attachment (keys of attachData: attachToId, attachToType,
     * descrip, fileName, identifier, timestamp). With LBSType and TriggerID a location is
     * requested for the trigger too.
     */
    public static void submitSignature(Bitmap signature, Bundle attachData, UserContext user) {
        // A null signature queues no attachment and requests no location.
        if (signature == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 50. getBitmap paints a white background because JPEG stores no alpha.
        signature.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        SharedInstance.submitAttachment(stream.toByteArray(), attachData, "Signature", user);

        // A location is requested only when both LBSType and TriggerID are present.
        if (attachData.getString("LBSType") != null && attachData.getString("TriggerID") != null) {
            Bundle b = new Bundle();
            b.putString("LBSType", attachData.getString("LBSType"));
            b.putString("TriggerID", attachData.getString("TriggerID"));
            if (attachData.get("UserContext") != null) {
                b.putSerializable("UserContext", attachData.getSerializable("UserContext"));
            }
            SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), b);
        }
    }

    /** The drawing surface: strokes follow the finger; each new stroke tells the draw listener. */
    private class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint();
        private boolean empty = true;

        SignaturePad(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only DOWN and MOVE draw; UP, CANCEL and pointer actions return false without a
            // redraw. Returning true on DOWN keeps the MOVE events coming.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    // A single tap with no movement already counts as a signature.
                    empty = false;
                    if (onDrawListener != null) {
                        onDrawListener.onClick(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /** The signature in black on white, the size of the pad. */
        Bitmap getBitmap() {
            // Each side is at least 1 because createBitmap rejects a zero size, as before layout.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background is white rather than transparent, so the JPEG shows black strokes on
            // white.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
