/*
 * Calls buy() on the single OreMine captured at construction, then has gameState refresh its
 * views; the refresh comes after the buy so it runs on the state the purchase left.
 */
package evderix.idleclicker.ui;

import android.view.View;

import game.OreMine;
import evderix.idleclicker.MainActivity;

final class BuyListener implements View.OnClickListener
{
    private TechFragment fragment;
    
    private final OreMine property;
    BuyListener(TechFragment fragment, final OreMine property)
    {
    	this.fragment = fragment;
        this.property = property;
    }
    @Override
    public final void onClick(final View notUsed)
    {
        property.buy();
        ((MainActivity)fragment.c()).gameState.refreshViews(((MainActivity)fragment.c()));
    }
}
