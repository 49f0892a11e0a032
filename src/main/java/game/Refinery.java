/*
 * Turns one mine's stored ore into money: while enabled, each tick converts ore at a rate set by
 * level, multipliers and an efficiency factor, capped at the ore the mine holds. Efficiency works
 * in one of two modes: a meter sweeping between 0 and 1000 while the meter game is on, or a stored
 * efficiency that decays over time. repair switches from the meter to decay, and decay reaching 0
 * switches back. upgrade doubles moneyPerOre, and toJson writes the state that OreMine.fromJson
 * reads back.
 */
package game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonImage;

import evderix.idleclicker.CurrencyFormatter;
import evderix.idleclicker.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class Refinery extends Producer {
    // Calculation variables
    float baseConversionsPerSecond = 0;
    double conversionsPerSecond = 0;

    // Process Variables
    public boolean enabled = false;
    public boolean refreshRequested = false;
    double additionalConverterRevenuePerUpgrade = 0.5;

    /**
     * The meter position stays within 0 to 1000, and meterDirection below is +1 or -1.
     */
    private float meterPosition = 500.0f;
    float efficiency = 500.0f;
    /**
     * Every use multiplies this by 10, giving 10/6000 points per ms, so a full 1000 decays to 0 in
     * 600000 ms, ten minutes.
     */
    float efficiencyDecayRate = ((1.0f / 6000.0f) );
    boolean efficiencyGameEnabled = true;
  

    private static final float
            METER_SPEED = 1.5f;
    private boolean repairIconShown = false;
    private float meterDirection = 1.0f;

    private static final float
        // Min rate of conversion at beginning of meter
        MIN = 500,
        // Max rate of conversion at end of meter
        MAX = 2500,
        // The threshold used to determine whether meter rate should rise or fall
        MID_THRESHOLD = 700;

    float moneyPerOre = 1;
 
    public View doubleProfitView;
    OreMine mine;
    public int maxSecondaryLevel = 17;
    public RefineryViews views;

    /**
     * @return whether the repair icon is showing
     */
    public boolean isRepairIconShown() {
        return repairIconShown;
    }

    public int secondaryLevel = 0;

    /**
     * Starts at secondary level 0, running and unlocked with a 1000 ms duration, and revenue
     * becomes the per-level conversion bonus. The view reference is copied from the parent now, so
     * a later change to mine.view is not seen here.
     */
    public Refinery(int initialLevel, OreMine parent, float costMultiplier, double revenue) {

        this.duration = 1000;
        this.secondaryLevel = 0;
        this.level = initialLevel;
        this.mine = parent;
         this.running = true;
        this.view = parent.view;
        this.moneyPerOre = 1;
        this.unlocked = true;
        this.additionalConverterRevenuePerUpgrade = revenue;
    }

    /**
     * Maps raw efficiency 0 to 700 onto 500 to 1000 and 700 to 1000 onto 1000 to 2500, so the
     * upper segment rises 5 per point against about 0.71 below; values above 1000 give 0.
     */
    private double interpolateRate(float efficiency) {
        double rate = 0;
        if (efficiency <= MID_THRESHOLD) {
            rate = CurrencyFormatter.mapRange(efficiency, 0, MID_THRESHOLD, MIN, 1000) ;
        } else if (efficiency <= 1000) {
            rate = CurrencyFormatter.mapRange(efficiency, MID_THRESHOLD, 1000, 1000, MAX);
        }
        return rate;
    }

    // Average conversion rate over the elapsed time while the efficiency decays
    public double computeProduced(int efficiency, float elapsedTimeMillis) {
        double fullEfficiencyShare;
        // The drop in efficiency points over the gap. The caller's minimum of 10 keeps it non-zero
        // for the divisions below.
        double efficiencyDrop = this.efficiencyDecayRate*elapsedTimeMillis*10;

        // The part of the drop efficiency can actually fall before reaching 0; leftoverElapsedTime
        // is the rest, spent at 0 where the rate is MIN.
        fullEfficiencyShare = Math.min(this.efficiencyDecayRate*elapsedTimeMillis*10, efficiency);
        double leftoverElapsedTime = efficiencyDrop - fullEfficiencyShare;

        // The share falling through the 700 to 1000 segment; whatever remains of
        // fullEfficiencyShare falls below 700.
        double increasingEfficiencyShare;
        if (efficiency > MID_THRESHOLD) {
            if ((efficiency - fullEfficiencyShare) >= MID_THRESHOLD) {
                increasingEfficiencyShare = Math.min(fullEfficiencyShare, efficiency - MID_THRESHOLD);
            } else {
                increasingEfficiencyShare = efficiency - MID_THRESHOLD;
            }
        } else {
            increasingEfficiencyShare = 0;
        }

        double decreasingEfficiencyShare = fullEfficiencyShare - increasingEfficiencyShare;

        // Rate lost across each share, using the same slopes as interpolateRate: 5 per point above
        // 700 and 500/700 per point below.
        double increasingEfficiencyRate = (MAX - 1000.0) / (1000.0 - MID_THRESHOLD) * increasingEfficiencyShare;
        double decreasingEfficiencyRate = (1000.0 - MIN) / MID_THRESHOLD * decreasingEfficiencyShare;

        double increasingEfficiencyModifier = interpolateRate(efficiency);
        double decreasingEfficiencyModifier;
        double averageIncreasingRate, averageFullRate, averageDecreasingRate;

        // get the average rate on the segment going from current down to the 700 rate
        averageIncreasingRate = increasingEfficiencyShare > 0 ? increasingEfficiencyModifier - (increasingEfficiencyRate)/2 : 0;
        // get the average rate on the segment below the 700 rate
        decreasingEfficiencyModifier = efficiency < MID_THRESHOLD ? interpolateRate(efficiency) : interpolateRate(MID_THRESHOLD);
        averageDecreasingRate = decreasingEfficiencyModifier - (decreasingEfficiencyRate)/2;
        averageFullRate = MIN;
        // Weights each segment's average rate by its share of the drop. Example: efficiency 1000
        // over 60000 ms drops 100 points, all above 700, so the average is 2500 - 500/2 = 2250 and
        // the caller's factor is 2.25.
        double computedOre =
                (increasingEfficiencyShare/efficiencyDrop)*averageIncreasingRate
                        + averageDecreasingRate*(decreasingEfficiencyShare/efficiencyDrop)
                        + averageFullRate*(leftoverElapsedTime/efficiencyDrop);
        return computedOre;
    }

    /**
     * Ore per second after efficiency: conversionsPerSecond times the 0.5 to 2.5 factor;
     * displayRate uses the meter position while the meter game is on.
     */
    public double getRate(boolean displayRate) {
        return conversionsPerSecond * (getEfficiencyPercent(displayRate) / 1000f);
    }
    public double getMoneyRate(boolean displayRate) {
        return moneyPerOre * getRate(false)*this.mine.game.multiplier;
    }
    public JSONObject toJson(JSONObject root) {
        try {
            root.put("baseConversionsPerSecond", baseConversionsPerSecond);
            root.put("conversionsPerSecond", conversionsPerSecond);
            root.put("enabled", enabled);
            root.put("moneyPerOre", moneyPerOre);
            root.put("duration", duration);
            root.put("initialDuration", initialDuration);
            root.put("running", running);
            root.put("unlocked", unlocked);
            root.put("currentDuration", currentDuration);
            root.put("additionalConverterRevenuePerUpgrade", additionalConverterRevenuePerUpgrade);
            root.put("achievementMultiplier", achievementMultiplier);
            root.put("costMultiplier", costMultiplier);
            root.put("initialUpgradeCost", initialUpgradeCost);
            root.put("level", level);
            root.put("efficiency", efficiency);
            root.put("efficiencyGameEnabled", efficiencyGameEnabled);
            root.put("secondaryLevel", secondaryLevel);
            root.put("maxSecondaryLevel", maxSecondaryLevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
    /**
     * Does nothing until enabled. Each tick either moves the meter or decays efficiency, then
     * converts ore while running and while the mine holds ore. Conversion uses the stored
     * efficiency even while the meter moves.
     */
    @Override
    public void tick(float dt) {
        if(this.enabled == true)
        {
	        if(Float.compare(this.efficiency,0) <= 0 )
	        {
	        	this.efficiencyGameEnabled = true;
	        }
	
	        if(this.efficiencyGameEnabled == true)
	        {
	        	
	        	// Set the meter direction
		        if(meterPosition >= 1000 || meterPosition <= 0)
		        {
		        	// The direction flips at either end, and the clamps below keep an overshoot
		        	// inside 0 to 1000.
		        	meterDirection = -1*meterDirection;
		        }
		        // Move faster once we are above the mid threshold
		        if(this.meterPosition > MID_THRESHOLD)
		        {
		        	// Above 700 the step is scaled by (1.0062^(1.1p - 70) + 680)/p, about 1.08 at
		        	// p = 700 and 1.26 at p = 1000, so the meter speeds up near the top.
		        	this.meterPosition = ((float)(Math.pow(1.0062, this.meterPosition*1.1 - 70) + 680) / meterPosition)*((float)(METER_SPEED*dt))*meterDirection + meterPosition;
		        }
		        // increase at the normal speed
		        else
		        {
		        	this.meterPosition = (float)(meterPosition+METER_SPEED*dt * meterDirection);
		        }
		
		        this.meterPosition = Math.min(meterPosition, 1000);
		        this.meterPosition = Math.max(meterPosition, 0);
		
	        }
	        else
	        {
	        	// e.g. a 16 ms tick removes about 0.027 points; reaching 0 turns the meter game
	        	// back on at the next tick.
	        	this.efficiency = this.efficiency - (float)((efficiencyDecayRate*dt)*10);
	        	this.efficiency = Math.min(this.efficiency, 1000);
	        	this.efficiency = Math.max(this.efficiency, 0);
	        	
	        }
        if (running) {
            conversionsPerSecond = ((double) (baseConversionsPerSecond + additionalConverterRevenuePerUpgrade * level) * (double) achievementMultiplier)/ (double) mine.durationMultiplier;
            if(mine.getTotalOre() <= 0)
            {
            	return;
            }
            // Example: base 0, 0.5 per level at level 4 and multipliers of 1 give 2 ore/s; a 1000
            // ms tick at stored efficiency 1000 (factor 2.5) converts 5 ore, capped at what the
            // mine holds.
            double ore = conversionsPerSecond * (dt/1000) * (getEfficiencyPercent(false) / 1000f);
            if (ore > mine.getTotalOre()) {
                ore = mine.getTotalOre();
            }
           
            mine.game.addMoney(ore * moneyPerOre * this.mine.game.multiplier);
            
            mine.totalOre -= ore;
             currentDuration = 0;
        }
    }
      
    }

    /**
     * Tries one purchase per unit of click power. Each affordable purchase raises secondaryLevel
     * and doubles moneyPerOre. The price is recomputed every pass, so the rest of a batch is
     * skipped once money runs short, the mine has no level, or maxSecondaryLevel is reached.
     */
    public void upgrade() {
		
		int power = this.mine.game.getClickPower();
		while (power > 0)
		{
			if (mine.game.getTotalMoney() >= this.getUpgradeCost() && mine.level > 0 && secondaryLevel < maxSecondaryLevel) {
				mine.game.addMoney(-this.getUpgradeCost());
	            secondaryLevel++;
	            	moneyPerOre *= 2;
	        }
			power --;
		}
		
    }

    /**
     * Maps raw efficiency onto 500 to 2500 (0 gives 500, 700 gives 1000, 1000 gives 2500), and
     * callers divide by 1000 for the factor. With displayEfficiency set and the meter game on, the
     * meter position is mapped instead.
     */
    public int getEfficiencyPercent(boolean displayEfficiency)
    {
    	int percent = (displayEfficiency && this.efficiencyGameEnabled) ? (int)this.meterPosition : (int)this.efficiency;

	    if (percent <= MID_THRESHOLD) {
	        percent = (int) CurrencyFormatter.mapRange(percent, 0, MID_THRESHOLD, MIN, 1000);
	    } else if (percent <= 1000) {
	        percent = (int) CurrencyFormatter.mapRange(percent, MID_THRESHOLD, 1000, 1000, MAX);
	    }
	    return percent;
	    
    }
    public int getDisplayEfficiency(boolean displayEfficiency)
    {
    	return this.efficiencyGameEnabled ? (int)this.meterPosition : (int)this.efficiency;
    }
    /**
     * @return whether the meter game runs
     */
    public boolean isEfficiencyGameEnabled() {
        return efficiencyGameEnabled;
    }
    
    /**
     * Rate widgets, the button and the panel are hidden until enabled, and the repair icon always
     * starts hidden.
     */
    public void bindViews(View view) {
        views = new RefineryViews();
        views.oreRate = (TextView) view.findViewById(R.id.refineryOutput);
        views.moneyRate = (TextView) view.findViewById(R.id.refineryMoneyOutput);
        views.efficiencyText = (TextView) view.findViewById(R.id.repairPercentageText);
        views.efficiencyBar = (ProgressBar) view.findViewById(R.id.vertical_progressbar);
        views.repairIcon = (ImageView) view.findViewById(R.id.spannericon);
        views.repairIcon.setVisibility(View.INVISIBLE);
        views.panel = (LinearLayout) view.findViewById(R.id.linearLayout1);
        views.oreRate.setAlpha((enabled) ? 1 : 0);
        views.moneyRate.setAlpha((enabled) ? 1 : 0);
        views.efficiencyText.setAlpha((enabled) ? 1 : 0);
        views.efficiencyBar.setAlpha((enabled) ? 1 : 0);
        ButtonImage button = ((ButtonImage) view.findViewById(R.id.button11));
        float alpha = (enabled) ? 1.0f : 0.0f;
        button.setAlpha(alpha);

        views.panel.setVisibility((enabled) ? View.VISIBLE: View.GONE);
    }
    
    /**
     * Reapplies the enabled state to views from bindViews; the button is found through mine.view,
     * so the mine's view must be set.
     */
    public void refreshViews() {
        views.oreRate.setAlpha((enabled) ? 1 : 0);
        views.moneyRate.setAlpha((enabled) ? 1 : 0);
        views.efficiencyText.setAlpha((enabled) ? 1 : 0);
        views.efficiencyBar.setAlpha((enabled) ? 1 : 0);
        ButtonImage button = ((ButtonImage) mine.view.findViewById(R.id.button11));
        float alpha = (enabled) ? 1.0f : 0.0f;
        button.setAlpha(alpha);

        views.panel.setVisibility((enabled) ? View.VISIBLE: View.GONE);
    }
    /**
     * With the meter game on, efficiency takes the meter's current position, so stopping it at 850
     * gives a factor of 1.75; otherwise it gains 100, capped at 1000. Either way the meter stops
     * and decay resumes.
     */
    @Override
    public void repair() {
    	if(this.efficiencyGameEnabled == true)
    	{
    		this.efficiency = this.meterPosition;
    	}
    	else
    	{
    		this.efficiency = this.efficiency + 100;
    		this.efficiency = Math.min(this.efficiency, 1000);
    	}
    	this.efficiencyGameEnabled = false;
    }

    /**
	 * @return the upgradeCost
	 */
	public double getUpgradeCost() {
    	// Doubles with each mine type and grows 2^7 = 128-fold per secondary level: type 0 starts
    	// at 15000 and type 2 at 60000, and type 0's second purchase costs 1920000.
    	return (15000 * Math.pow(2, (secondaryLevel*7+this.mine.type)));
	}


	/**
     * @param repairIconShown whether the repair icon is showing
     */
    public void setRepairIconShown(boolean repairIconShown) {
        this.repairIconShown = repairIconShown;
    }

	
	

	
}
