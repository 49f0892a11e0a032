/*
 * Buys automation for the mine at a fixed index of gameState.mines and refreshes the views. On the
 * first such click it calls showAutomationTutorial and records that the help was shown, so later
 * clicks skip it. The index must be valid for the mines list.
 */
package evderix.idleclicker.ui;

import android.view.View;

import evderix.idleclicker.MainActivity;

final class AutomationIndexClickListener implements View.OnClickListener
{
    private final int index;
    private AutomationFragment fragment;

    AutomationIndexClickListener(AutomationFragment fragment, int index)
    {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View view)
    {
        ((MainActivity)this.fragment.c()).gameState.mines.get(this.index).buyAutomation();
        ((MainActivity)this.fragment.c()).gameState.refreshViews((MainActivity)this.fragment.c());

        if (!((MainActivity)this.fragment.c()).gameState.isAutomatedHelpShown())
        {
            ((MainActivity)this.fragment.c()).gameState.showAutomationTutorial();
            ((MainActivity)this.fragment.c()).gameState.setAutomatedHelpShown(true);
        }
    }
}
