/*
 * Wraps AlertDialog.Builder in a narrower builder that takes only resource ids for the message and
 * both button labels. Each setter forwards to the platform builder and returns this, so calls
 * chain, and show both builds and displays the dialog.
 */
package leqi.app.twod.edu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's question dialog: a message with a positive and a negative button.
 */
public class CommonDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * Builds and displays in one step; the returned dialog lets a caller dismiss it later or
         * read its buttons.
         */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
