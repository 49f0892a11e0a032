/*
 * Repairs the one OreMine passed in at construction and then refreshes the game views; unlike
 * RepairIndexListener it keeps acting on that object even if gameState.mines changes.
 */
package evderix.idleclicker.ui;

import android.view.View;

import game.OreMine;
import evderix.idleclicker.MainActivity;

final class RepairListener implements View.OnClickListener
{
    private TechFragment fragment;
    
    private final OreMine property;
    RepairListener(TechFragment fragment, final OreMine property)
    {
    	this.fragment = fragment;
        this.property = property;
    }
    @Override
    public final void onClick(final View notUsed)
    {
        property.repair();
        ((MainActivity)fragment.c()).gameState.refreshViews(((MainActivity)fragment.c()));
    }
}
