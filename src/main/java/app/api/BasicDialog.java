/*
 * A plain AlertDialog subclass that adds nothing beyond the constructor.
 */
package app.api;

import android.app.AlertDialog;
import android.content.Context;

public class BasicDialog extends AlertDialog {
	public BasicDialog(Context context) {
		super(context);
	}
}
