/*
 * Runs in a set order: onCreate reads the arguments into fields, then onCreateView and
 * onCreateOptionsMenu use the same flags to choose between showing a stored signature and offering
 * a pad. A save or delete menu choice sets the activity result and finishes the activity. The
 * nested SignaturePad turns touches into a Path and sets its signed flag, and saveSignature checks
 * that flag before the drawing is written to a file.
 */
package internal.app.core.ui.widgets.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.uicomponents.widgets.signature.ActSignatureDisclaimer;
import com.cyvino.communicator.utility.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The signature screen's body. Without a signature_path it is a pad to sign on (when
 * READ_WRITE_MODE) with the signed-by name, mandatory when is_sign_by_name_mandatory; save writes
 * the drawing as a PNG in the signature folder and returns SIGNATURE_PATH and SIGNED_BY_NAME with
 * RESULT_OK. With a signature_path it shows that signature and its signer; delete (when
 * can_delete_signature and READ_WRITE_MODE) returns RESULT_OK. A disclaimer_text opens in the
 * disclaimer screen.
 */
public class SignatureFragment extends Fragment {

    public String signaturePath;
    public String signedBy;
    public String disclaimerText;
    public boolean isSignedByMandatory;
    public boolean canDeleteSignature;
    /**
     * This stays true unless the arguments say otherwise, so the pad is writable by default.
     */
    public boolean isReadWriteMode = true;
    /**
     * This stays null when an existing signature is shown, because the pad is built only in the
     * other branch of onCreateView.
     */
    public SignaturePad signaturePad;
    public EditText signedByText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Missing arguments act as an empty bundle: the strings are null, the flags false, and the
        // write mode true.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        signaturePath = arguments.getString("signature_path");
        signedBy = arguments.getString("signature_signed_by");
        disclaimerText = arguments.getString("disclaimer_text");
        isSignedByMandatory = arguments.getBoolean("is_sign_by_name_mandatory");
        canDeleteSignature = arguments.getBoolean("can_delete_signature");
        isReadWriteMode = arguments.getBoolean("READ_WRITE_MODE", true);
    }

    /**
     * A null path and an empty path both count as no signature, and the pad is offered.
     */
    public boolean hasSignature() {
        return !TextUtils.isEmpty(signaturePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_signature, container, false);
        signedByText = view.findViewById(R.id.etSignedBy);
        signedByText.setText(signedBy);
        // The name can be typed only while a new signature is being drawn in write mode.
        signedByText.setEnabled(isReadWriteMode && !hasSignature());
        View clearButton = view.findViewById(R.id.btnClearSignature);
        if (hasSignature()) {
            ImageView signatureImage = view.findViewById(R.id.imgSignature);
            // decodeFile returns null for a file it cannot decode, and the image view then shows
            // nothing.
            signatureImage.setImageBitmap(BitmapFactory.decodeFile(signaturePath));
            signatureImage.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
        } else {
            // The pad is made in code and placed in the layout's frame. A disabled pad ignores
            // touches, so in read-only mode it cannot be drawn on.
            signaturePad = new SignaturePad(requireContext());
            signaturePad.setEnabled(isReadWriteMode);
            ((FrameLayout) view.findViewById(R.id.flSignaturePad)).addView(signaturePad);
            clearButton.setOnClickListener(button -> signaturePad.clear());
            clearButton.setVisibility(isReadWriteMode ? View.VISIBLE : View.GONE);
        }
        TextView disclaimer = view.findViewById(R.id.txtSignatureDisclaimer);
        if (!TextUtils.isEmpty(disclaimerText)) {
            disclaimer.setVisibility(View.VISIBLE);
            disclaimer.setOnClickListener(text -> startActivity(new Intent(requireContext(), ActSignatureDisclaimer.class)
                    .putExtra("DISCLAIMER_MESSAGE", disclaimerText)));
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_signature, menu);
        // The save and delete conditions need opposite values of hasSignature, so the two items
        // are never shown together.
        menu.findItem(R.id.menuSaveSignature).setVisible(isReadWriteMode && !hasSignature());
        menu.findItem(R.id.menuDeleteSignature).setVisible(isReadWriteMode && hasSignature() && canDeleteSignature);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSaveSignature) {
            saveSignature();
            return true;
        } else if (item.getItemId() == R.id.menuDeleteSignature) {
            // The delete result has no extras, which is the only thing that sets it apart from a
            // save result.
            requireActivity().setResult(Activity.RESULT_OK, new Intent());
            requireActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is reached only through the save item, which shows only in pad mode, so signaturePad is
     * set here. The empty-pad check comes before the name check.
     */
    public void saveSignature() {
        String name = signedByText.getText().toString().trim();
        // signed becomes true only on a finger move, so a tap alone still counts as unsigned.
        if (!signaturePad.signed) {
            Toast.makeText(requireContext(), R.string.alert_empty_signature, Toast.LENGTH_SHORT).show();
        } else if (isSignedByMandatory && TextUtils.isEmpty(name)) {
            Toast.makeText(requireContext(), R.string.alert_empty_signed_by, Toast.LENGTH_SHORT).show();
        } else {
            String folder = AppUtils.getSignaturePath(requireContext());
            AppUtils.createFolder(folder);
            // The folder string is joined straight to the name with no separator added, giving
            // signature_<millis>.png.
            String path = folder + "signature_" + System.currentTimeMillis() + ".png";
            try (FileOutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                signaturePad.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // When the write fails, the screen stays open and no result is set.
                Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            requireActivity().setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("SIGNATURE_PATH", path).putExtra("SIGNED_BY_NAME", name));
            requireActivity().finish();
        }
    }

    /** The surface a signature is drawn on with a finger. */
    public static class SignaturePad extends View {
        /**
         * All strokes go into this one path until clear resets it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public boolean signed;

        public SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The 4dp stroke is converted to pixels, so a density of 2.0 gives an 8px line.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false lets the touch pass on, and nothing is drawn.
            if (!isEnabled()) {
                return false;
            }
            // Each ACTION_DOWN starts a new subpath, so separate strokes are not joined. Lifting
            // the finger only causes a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            invalidate();
            // Returning true keeps the view receiving the move events of the same gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        public void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        public Bitmap getBitmap() {
            // createBitmap rejects a zero size, so a pad that has not been laid out (0x0) yields a
            // 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's white background is not part of this bitmap, so it is painted here before
            // the strokes.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
