/*
 * Repairs the mine at index in gameState.mines, looked up on every click rather than held, so
 * replacing the OreMine at that position changes which mine it repairs; then refreshes the views.
 */
package evderix.idleclicker.ui;

import android.view.View;

import evderix.idleclicker.MainActivity;

final class RepairIndexListener implements View.OnClickListener
{
    private TechFragment fragment;
    private final int index;
    
    RepairIndexListener(final TechFragment fragment, final int index)
    {
    	this.fragment = fragment;
        this.index = index;
    }
    @Override
    public final void onClick(final View notUsed)
    {
        ((MainActivity)fragment.c()).gameState.mines.get(index).repair();
        ((MainActivity)fragment.c()).gameState.refreshViews(((MainActivity)fragment.c()));
    }
}
