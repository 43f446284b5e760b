/*
 * Builds an AlertDialog from the options gathered in DialogBuilder and shows it at once: create()
 * calls the private constructor, which calls showDialog. The builder's dark-mode flag picks one of
 * two styles, and its cancelable flag controls both the back key and touches outside the dialog.
 * After the dialog is shown, the click handling of both buttons is replaced. A ButtonListener, if
 * one is set, then decides whether the dialog closes; without one, each button simply dismisses
 * it.
 */
package recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.mediapicker.R;

/**
 * A custom confirmation dialog
 */
public class ConfirmDialog {

	/**
	 * Each method receives the shown dialog; it stays open unless the implementation dismisses it.
	 */
	public interface ButtonListener {
		void onNegative(AlertDialog dialog);
		void onPositive(AlertDialog dialog);
	}

	/**
	 * Assigned in showDialog during construction and never reassigned.
	 */
	private AlertDialog dialog;

	private ConfirmDialog(DialogBuilder builder) {
		showDialog(builder);
	}

	/**
	 * Calling this again after the dialog has closed does nothing.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void showDialog(final DialogBuilder builder) {
		AlertDialog.Builder alertBuilder;
		if (builder.isDarkMode()) {
			alertBuilder = new AlertDialog.Builder(builder.getContext(), R.style.AlertDialogDark);
		} else {
			alertBuilder = new AlertDialog.Builder(builder.getContext(), R.style.AlertDialogLight);
		}
		alertBuilder.setTitle(builder.getTitle());
		alertBuilder.setMessage(builder.getMessage());
		alertBuilder.setCancelable(builder.isCancelable());
		// These set the button labels; the click handling given here is replaced once the dialog
		// is shown.
		alertBuilder.setPositiveButton(builder.getPositiveText(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuilder.setNegativeButton(builder.getNegativeText(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The buttons are read only after show(), because AlertDialog's getButton has no buttons
		// to return before the dialog is created and shown.
		dialog = alertBuilder.create();
		// Touching outside follows the same flag as setCancelable, so both close paths agree.
		dialog.setCanceledOnTouchOutside(builder.isCancelable());
		dialog.show();

		// Replace the default button handling so the listener decides when the dialog closes
		final Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is read at click time, not captured when the dialog is built.
				if (builder.getListener() != null) {
					builder.getListener().onPositive(ConfirmDialog.this.dialog);
				} else {
					dismiss();
				}
			}
		});

		final Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

		negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (builder.getListener() != null) {
					builder.getListener().onNegative(ConfirmDialog.this.dialog);
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * Collects the dialog options; each setter returns this for chaining, and create() builds and
	 * shows the dialog in one step.
	 */
	public static class DialogBuilder {

		private Context context;
		private String positiveText;
		private String negativeText;
		private boolean darkMode;
		private String message;
		private String title;
		private boolean cancelable;
		private ButtonListener listener;

		/**
		 * The context must be non-null, since default button labels are read from its resources
		 * right away.
		 */
		public DialogBuilder(Context context) {
			this.context = context;
			// Defaults are not cancelable, an empty title and message and the button labels from resources.
			cancelable = false;
			title = "";
			message = "";
			positiveText = context.getString(R.string.default_positive_text);
			negativeText = context.getString(R.string.default_negative_text);
		}

		private boolean isDarkMode() {
			return darkMode;
		}

		private Context getContext() {
			return context;
		}

		private String getTitle() {
			return title;
		}

		private String getMessage() {
			return message;
		}

		private boolean isCancelable() {
			return cancelable;
		}

		private String getPositiveText() {
			return positiveText;
		}

		private String getNegativeText() {
			return negativeText;
		}

		private ButtonListener getListener() {
			return listener;
		}

		/**
		 * There is no separate show step; the returned dialog is already visible.
		 */
		public ConfirmDialog create() {
			return new ConfirmDialog(this);
		}

		public DialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public DialogBuilder setDarkMode(boolean darkMode) {
			this.darkMode = darkMode;
			return this;
		}

		public DialogBuilder setListener(ButtonListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * A null or empty title is ignored and the previous value kept, e.g. setTitle("Delete?")
		 * then setTitle("") still shows "Delete?".
		 */
		public DialogBuilder setTitle(String title) {
			if (!TextUtils.isEmpty(title)) {
				this.title = title;
			}
			return this;
		}

		/**
		 * A null or empty label is ignored, so the resource default stays in place.
		 */
		public DialogBuilder setPositiveText(String text) {
			if (!TextUtils.isEmpty(text)) {
				this.positiveText = text;
			}
			return this;
		}

	}

}
