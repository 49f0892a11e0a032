/*
 * Builds the mines screen: a() inflates one propertyitem row per entry of gameState.mines, in list
 * order, and binds both the mine and its converter to that row, hiding rows of locked mines. The
 * buttons a() wires hold the OreMine objects themselves, while o() reuses the same rows by
 * position, rewiring them to index-based listeners and rebinding each mine, then refreshes the
 * views. q() drops the row list and clears the repair-icon and pickaxe flags, so o() rebinds again
 * only after a() has rebuilt the rows.
 */
package evderix.idleclicker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonImage;

import java.util.ArrayList;

import game.OreMine;
import evderix.idleclicker.MainActivity;
import evderix.idleclicker.R;

public final class TechFragment extends PositionFragment {
	/**
	 * Rows in the same order as gameState.mines; o() pairs row i with mine i, and null means q()
	 * has run since the last a().
	 */
	private ArrayList itemViews = new ArrayList();
	public ScrollView scrollView;

	public TechFragment() {
	}
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container){
		// A new list on every a() keeps rows from an earlier view out of the new one and restores
		// a list that q() set to null.
		itemViews = new ArrayList();
		View v = inflater.inflate(R.layout.tech, container, false);
		scrollView = (ScrollView)v.findViewById(R.id.scrollView1);
		ViewGroup list = (ViewGroup) v.findViewById(R.id.linearLayoutList);
		for (OreMine p : ((MainActivity)this.c()).gameState.mines){
			final View inflatedView = inflater.inflate(R.layout.propertyitem, list, false);
			// Every row is added, even for locked mines, so the row count stays equal to the mine
			// count that o() checks.
			if( !p.unlocked ){
				inflatedView.setVisibility(View.GONE);
			}else{
				inflatedView.setVisibility(View.VISIBLE);
			}
			ButtonImage mineButton = (ButtonImage) inflatedView.findViewById(R.id.button1);
			mineButton.setTag(mineButton);
			mineButton.setOnClickListener(new CollectListener(this,p));
			mineButton.a(p.getIcon());
			p.view = inflatedView;
			p.bindViews(inflatedView);
			p.converter.view = inflatedView;
			p.converter.bindViews(inflatedView);
			list.addView(inflatedView);
			itemViews.add(inflatedView);
			// Only the type-0 mine's row carries the tutorial; tutorial3 is mirrored with scaleX
			// -1 and its text mirrored again, so the bubble faces the other way while the text
			// reads normally. With no tutorial object the binding is skipped.
			if(p.getType()==0){
				RelativeLayout mainRelLay = (RelativeLayout) inflatedView.findViewById(R.id.mainRelativeLayout);
				View tutorial3 = mainRelLay.findViewById(R.id.tutorial3);
				tutorial3.setScaleX(-1f);
				TextView tutorialText = (TextView) tutorial3.findViewById(R.id.tutorial_text);
				tutorialText.setScaleX(-1f);
				if (((MainActivity)this.c()).gameState.tutorial != null){
					((MainActivity)this.c()).gameState.tutorial.bindViews(mainRelLay);
					((MainActivity)this.c()).gameState.tutorial.hideAllSteps();
					((MainActivity)this.c()).gameState.tutorial.showCurrentStep();
				}
			}
			ButtonFlat buyButton = (ButtonFlat) inflatedView.findViewById(R.id.toolButton);
			buyButton.setTag(buyButton);
			buyButton.setOnClickListener(new BuyListener(this,p));
			ButtonImage repairButton = (ButtonImage) inflatedView.findViewById(R.id.button11);
			repairButton.setTag(repairButton);
			repairButton.setOnClickListener(new RepairListener(this, p));
			ButtonFlat sellButton = (ButtonFlat) inflatedView.findViewById(R.id.sellAllButton);
			sellButton.setTag(sellButton);
			sellButton.setOnClickListener(new SellAllListener(this, p));
			TextView percentageText =  (TextView) p.view.findViewById(R.id.repairPercentageText);
			// Width is fixed to fit "120%" plus horizontal padding, so the label keeps one width
			// whatever percentage it shows.
			int desiredWidth = (int) (percentageText.getPaint().measureText("120%") + percentageText.getPaddingLeft() + percentageText.getPaddingRight());
			percentageText.setWidth(desiredWidth);
		}
		return v;
	}
	@Override
	public final void o() {
		super.o();
		// rebind the kept item views to the mines after the fragment resumes
		if(itemViews!=null){
			final int viewCount = itemViews.size();
			if(((MainActivity)this.c()).gameState.mines!=null){
				final int mineCount = ((MainActivity)this.c()).gameState.mines.size();
				// Rebinding needs one row per mine; if the counts differ nothing is rebound, but
				// refreshViews still runs afterwards.
				if(viewCount==mineCount){
					for (int i=0; i< mineCount; i++){
						((MainActivity)this.c()).gameState.mines.get(i).view = (View) itemViews.get(i);
						((MainActivity)this.c()).gameState.mines.get(i).bindViews((View) itemViews.get(i));
						// Visibility is recomputed because a mine may have been unlocked since its
						// row was built.
						if( !((MainActivity)this.c()).gameState.mines.get(i).unlocked ){
							((View) itemViews.get(i)).setVisibility(View.GONE);
						}else{
							((View) itemViews.get(i)).setVisibility(View.VISIBLE);
						}
						ButtonImage mineButton = (ButtonImage) ((View) itemViews.get(i)).findViewById(R.id.button1);
						mineButton.setTag(mineButton);
						// Index listeners look up gameState.mines.get(i) on each click, so the
						// buttons follow whatever OreMine now sits at position i instead of the
						// object a() captured.
						mineButton.setOnClickListener(new CollectIndexListener(this,i));
						mineButton.a(((MainActivity)this.c()).gameState.mines.get(i).getIcon());
						ButtonFlat buyButton = (ButtonFlat) ((View) itemViews.get(i)).findViewById(R.id.toolButton);
						buyButton.setTag(buyButton);
						buyButton.setOnClickListener(new BuyIndexListener(this, i));
						ButtonImage repairButton = (ButtonImage) ((View) itemViews.get(i)).findViewById(R.id.button11);
						repairButton.setTag(repairButton);
						repairButton.setOnClickListener(new RepairIndexListener(this,i));
						ButtonFlat sellButton = (ButtonFlat) ((View) itemViews.get(i)).findViewById(R.id.sellAllButton);
						sellButton.setTag(sellButton);
						sellButton.setOnClickListener(new SellAllIndexListener(this, i));
						
						((MainActivity)this.c()).gameState.mines.get(i).converter.view = (View) itemViews.get(i);
						((MainActivity)this.c()).gameState.mines.get(i).converter.bindViews((View) itemViews.get(i));
						
						TextView percentageText =  (TextView) ((MainActivity)this.c()).gameState.mines.get(i).view.findViewById(R.id.repairPercentageText);
						int desiredWidth = (int) (percentageText.getPaint().measureText("120%") + percentageText.getPaddingLeft() + percentageText.getPaddingRight());
						percentageText.setWidth(desiredWidth);
					}
				}
			}
		}
		((MainActivity)this.c()).gameState.refreshViews(((MainActivity)this.c()));
	}
	@Override
	public final void p() {
		super.p();
	}
	@Override
	public final void q() {
		super.q();
		// A null list makes the next o() skip rebinding. The repair icon and pickaxe flags are
		// cleared along with it.
		itemViews = null;
		((MainActivity)this.c()).gameState.clearRepairIconsShown();
		((MainActivity)this.c()).gameState.clearPickaxeAnimating();
	}
}
