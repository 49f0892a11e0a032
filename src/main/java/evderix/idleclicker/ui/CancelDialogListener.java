/*
 * Closes the dialog through cancel(); the constructor ignores its PrestigeClickListener argument
 * and keeps no state.
 */
package evderix.idleclicker.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	CancelDialogListener(final PrestigeClickListener listener)
	{
	}

	@Override
	 public final void onClick(final DialogInterface dialog, final int which)
	{
		 dialog.cancel();
	}
}
