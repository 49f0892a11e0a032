/*
 * Opens a Cancel/OK confirmation when the prestige button is clicked; Cancel only closes it
 * through CancelDialogListener, and OK goes to PrestigeConfirmListener.
 */
package evderix.idleclicker.ui;

import android.app.AlertDialog;
import android.view.View;

import evderix.idleclicker.MainActivity;

final class PrestigeClickListener implements View.OnClickListener
{
    /**
     * Package-private so PrestigeConfirmListener can reach the fragment through parent.fragment.
     */
    PrestigeFragment fragment;
    PrestigeClickListener(PrestigeFragment f){this.fragment = f;}
	@Override
	public final void onClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(((MainActivity)fragment.c()));
		alert.setTitle("Gain Industry Knowledge");
		alert.setMessage("Are you sure you want to gain Industry Knowledge?");
		alert.setNegativeButton("Cancel", new CancelDialogListener(this) );
		alert.setPositiveButton("OK", new PrestigeConfirmListener(this) );
		alert.show();
	}

}
