package evderix.idleclicker.ui;

import android.content.DialogInterface;

import evderix.idleclicker.MainActivity;

final class PrestigeConfirmListener implements DialogInterface.OnClickListener{
	private PrestigeClickListener parent;
	PrestigeConfirmListener(final PrestigeClickListener listener)
	{
		parent = listener;
	}

	@Override
	 public final void onClick(final DialogInterface dialog, final int which)
	{
		 // Resets only when calcPrestigeMultiplier() strictly exceeds calcMultiplier(). If they are equal
		 // or lower, OK does nothing.
		 if(((((MainActivity)parent.fragment.c()).gameState.calcPrestigeMultiplier())>((MainActivity)parent.fragment.c()).gameState.calcMultiplier())){
			 ((MainActivity)parent.fragment.c()).gameState.resetKeepStart();
		 }
	}
}
