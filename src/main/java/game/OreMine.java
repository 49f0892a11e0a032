/*
 * Models one ore mine: buying levels spends the game's money and raises the paired Refinery's
 * level as well, and a run adds revenue() to totalOre when it ends. A run is started by collect,
 * or restarted every tick once automation is owned. The Refinery then converts that ore into
 * money. tick and buy both use the refinery, so converter must be set before either runs.
 * applyElapsedTime catches up a gap away for mine and refinery, toJson/fromJson save and restore
 * the mine with its refinery nested, and level milestones open the next mine and fire tutorial
 * hooks on the shared GameState.
 */
package game;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonImage;

import java.util.ArrayList;
import java.util.List;

import evderix.idleclicker.CurrencyFormatter;
import evderix.idleclicker.GameState;
import evderix.idleclicker.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class OreMine extends Producer implements Comparable {
	/**
	 * Used as an index into game.mines (type + 1 is the next mine) and to pick the icon in
	 * fromJson; -1 until set.
	 */
	int type = -1;
	
	private long cost;
	
	private long startTime;
	private String name;
	
	private int conversionCost;
	
	public Refinery converter;
	
	public Drawable icon;
	
	private float progress;
	
	/**
	 * Ore waiting to be converted; finished runs add to it, while refinery conversion and sellOre
	 * drain it.
	 */
	public double totalOre = 0.0;
	
	private boolean pending = false;
	
   
    /**
     * Orders mines by type ascending; the argument must be an OreMine or the cast throws
     * ClassCastException.
     */
    public int compareTo(Object x) {
        return ((type < ((OreMine) x).type)) ? -1 : ((type > ((OreMine) x).type)) ? 1 : 0;
    }

    /**
     * Watchers called at the end of bindViews; ones added after a bind are not called for it.
     */
    private List listeners = new ArrayList();
   
    public void addListener(LayoutWatcher listener) {
        listeners.add(listener);
    }

    /**
     * Scales each run's length and divides the refinery's conversion rate, so 0.5 halves runs and
     * doubles conversion.
     */
    float durationMultiplier = 1.0f;

    GameState game;

   
    public MineViews views;

    public Upgrade upgrade;

    public OreMine() {
        
    }

    /**
     * Starts at level 0, not running and not yet available; the converter is attached later
     * through setConverter.
     */
    public OreMine(int type, String name, int i, long startTime, long duration, boolean unlocked,
			Drawable icon, GameState gameState, long upgradeCost,
			long revenue, float costMultiplier) {
    	this.type = type;
		level = 0;
		this.startTime = startTime;
		initialDuration = duration;
		this.unlocked = unlocked;
		this.name = name;
		this.icon = icon;
		this.game = gameState;
		initialUpgradeCost = upgradeCost;
		additionalRevenuePerUpgrade= revenue;
		currentDuration = 0;
		this.costMultiplier =  costMultiplier;
		available = false;
	}

	public void setConverter(Refinery converter) {
        this.converter = converter;
    }

   

	private boolean pickaxeAnimating = false;

    /**
     * Tries the whole click-power batch at the bulk price first; if that is unaffordable it buys
     * single levels while money lasts, so a short purse still gets every level it covers. The
     * refinery's level rises by the same amount each time.
     */
    @Override
    public void buy() {
        if (unlocked) {
            int power = game.getClickPower();
            double cost = CurrencyFormatter.getBulkCost(this, power);
            int oldLevel = level;

           
            if (game.getTotalMoney() >= cost) {
                game.addMoney(-cost);
                level += power;
                converter.level += power;
                game.checkAchievements(this);
                if (type == 0 && oldLevel == 0) {
                    game.tutorialLevelBought();
                }
            } else {

                boolean continuePurchase;
                do {
                    // Price of the next single level is initialUpgradeCost * costMultiplier^level,
                    // e.g. 5 * 1.08^2 = 5.832 at level 2, recomputed as level rises.
                    double currentCost = (float) this.initialUpgradeCost * Math.pow(this.costMultiplier, level);
                    if (game.getTotalMoney() >= currentCost) {
                        game.addMoney(-currentCost);
                        level++;
                        converter.level++;
                        game.checkAchievements(this);
                        continuePurchase = true;
                    } else {
                        continuePurchase = false;
                    }
                } while (continuePurchase);
            }
            if (level > oldLevel) {
            	ObjectAnimator shine = ObjectAnimator.ofFloat(views.pickaxe, "shinePosition", 1f,0f);
            	shine.setDuration(1200);
            	shine.start();
            
            }

            if (level > 0 && oldLevel == 0 && type == 0 && game.multiplier == 1) {
                game.markGameStarted();
            }
            // Type 0 opens the next mine on passing level 6, even when a batch jumps past it;
            // other types open it on their first level. The type + 1 <= 6 bound keeps the lookup
            // within types 0 to 6.
            if (level > 6 && oldLevel <=6 && type == 0) {
                if (type + 1 <= 6) {
                    game.mines.get(type + 1).available = true;
                }
            }
            if (level > oldLevel && oldLevel == 0 && type != 0) {
                 if (type + 1 <= 6) {
                 game.mines.get(type + 1).available = true;
            }}


            // Passing level 4 while this refinery is disabled flags every refinery for a view
            // refresh and shows the refinery tutorial once.
            if (level > oldLevel) {
                if (level > 4 && ! converter.enabled) {
                    for (OreMine t : game.mines) {
                        if (t.converter != null) {
                            t.converter.refreshRequested = true;
                        }
                    }
                    if (! game.isRefineryHelpShown()) {
                        game.showRefineryTutorial();
                        game.setRefineryHelpShown(true);
                    }
                }
            }
        }
    }

 
    /**
     * Starts a run unless one is already going; at level 0 it flashes the mine and starts nothing.
     */
    private void activate() {
    	if(this.level == 0)
    	{
    		this.game.flashMine(this);
    	}
    	
        if (!running && level != 0) {
            running = true;
            this.duration = computeDuration();
        }
    }

    /**
     * e.g. 3000 ms at multiplier 0.5 gives 1500 ms; the float product is truncated to long.
     */
    private long computeDuration() {
        return (long) (initialDuration * durationMultiplier);
    }

    // keeps the current progress fraction when the duration changes
    public void updateDuration() {
    	float oldDuration = this.duration;
    	if (running) {
    		long newDuration = computeDuration();
    		// The fraction is a float division: 1000 of 2000 ms under a new 1500 ms duration
    		// becomes 750. When not running, activate picks up the new duration at the next start.
    		this.currentDuration = (long) ((double) (currentDuration / oldDuration) * newDuration);
    		this.duration = newDuration;
    	}
    }

    /**
     * Times are in milliseconds. With automation owned, activate runs every tick, so a finished
     * run restarts on the next tick without collect.
     */
    @Override
    public void tick(float dt) {
        converter.tick(dt);
        if (upgrade != null && upgrade.currentLevel > 0) {
        	
            activate();
           
        }

        if (running) {
        	if(this.upgrade != null)
        	{
            	this.currentDuration += (this.upgrade.getSpeedBonus()*dt);
        	}
        	else
        	{
            	this.currentDuration += dt;

        	}
        	// Check if we're done with the mine...
	        if (currentDuration > duration) {
	        	// A run pays only once currentDuration exceeds duration, and the overshoot is not
	        	// carried into the next run.
	        	this.totalOre += revenue();
	            running = false;
	            this.progress = 0;
	            this.currentDuration = 0;
	            
	            if (level == 1) {
	                game.tutorialRunEnded();
	            }
	        } 
	        // ...or if it's running 
	        else if(running) {
	            progress = (float) currentDuration / (float) duration;
	        }
        }
    }

    /**
     * Catches up a gap in milliseconds, with percentage being the gap measured in run lengths.
     * With automation owned, fractional runs are credited, e.g. 5000 ms over 2000 ms runs adds 2.5
     * * revenue() ore and moves currentDuration on by 1000. Without automation a running mine gets
     * at most its one pending run.
     */
    public void applyElapsedTime(Long time) {
    	float percentage = (float)time / (float)this.duration;

    	// ensure we're adding in the appropriate amount of extra ore
    	boolean time_accounted = false;
    	// If we have an upgrade producing ore
    	if(this.upgrade != null && this.upgrade.currentLevel > 0)
    	{
    		this.totalOre += (this.revenue()*percentage)*this.upgrade.getSpeedBonus();
    		currentDuration += (time%this.duration);
    		time_accounted = true;
    	}
    	// if we're running but don't have an upgrade
    	if(!time_accounted && running)
    	{
    		// e.g. 1500 of 2000 ms done (0.75) plus a 1000 ms gap (0.5) is 1.25, so the run
    		// completes once and the mine stops.
    		float progressPercentage = (float)currentDuration / (float)this.duration;
    		// If we're going to finish a full duration with the remainder of this time THEN finish that last bit of revenue
	        if ((progressPercentage + percentage) > 1) {
	        	this.totalOre += this.revenue();
	            running = false;
	            this.currentDuration = 0;
	        }
	        // if we're not going to finish we simply add the accumulated time
	        else
	        {
	        	currentDuration += time;
	        }
        }
       
    	// let the refinery convert ore for the elapsed time
    	Refinery refinery = this.converter;
    	float elapsed = time.longValue();
    	if (!(elapsed < 10.0F) && refinery.running)
    	{
    		// The factor is taken before this gap's decay is applied below, so computeProduced
    		// averages from the starting efficiency; dividing its 500 to 2500 rate by 1000 gives
    		// 0.5 to 2.5.
    		double efficiencyFactor = refinery.computeProduced((int) refinery.efficiency, elapsed) / 1000.0;
    		if (!refinery.efficiencyGameEnabled)
    		{
    			// Outside the meter game efficiency decays as in Refinery.tick, but for the whole
    			// gap at once; reaching 0 clamps it and restarts the meter game.
    			refinery.efficiency -= refinery.efficiencyDecayRate * elapsed * 10.0F;
    			if (refinery.efficiency <= 0.0F)
    			{
    				refinery.efficiencyGameEnabled = true;
    				refinery.efficiency = 0.0F;
    			}
    		}
    		if (!(refinery.mine.totalOre <= 0.0))
    		{
    			refinery.conversionsPerSecond = (refinery.baseConversionsPerSecond + refinery.additionalConverterRevenuePerUpgrade * refinery.level) * refinery.achievementMultiplier / refinery.mine.durationMultiplier;
    			double ore;
    			// Capped at the ore on hand: 2 ore/s over 60 s at factor 2.25 wants 270, but a
    			// mine holding 100 converts only 100.
    			if (refinery.mine.totalOre < refinery.conversionsPerSecond * (elapsed / 1000.0F) * efficiencyFactor)
    			{
    				ore = refinery.mine.totalOre;
    			}
    			else
    			{
    				ore = elapsed / 1000.0F * refinery.conversionsPerSecond * efficiencyFactor;
    			}
    			refinery.mine.game.addMoney(refinery.moneyPerOre * ore * refinery.mine.game.multiplier);
    			refinery.mine.totalOre = refinery.mine.totalOre - ore;
    		}
    	}
    }
    
   
    /**
     * The first-run tutorial hook fires only for a level 1 mine.
     */
    @Override
    public void collect() {
        if (unlocked) {
            activate();
            if (level == 1) {
                game.tutorialRunStarted();
            }
        }
        // The next page's title flashes once money reaches 122 or this mine reaches level 10, while
        // no automation is owned.
        if ((game.getTotalMoney() >= 122  || level >= 10) && ! game.hasAutomationOwned()) {
            game.getMainActivity().startTabFlash();
        }
    }
    
    public void setPickaxeAnimating(boolean value)
    {
    	this.pickaxeAnimating = value;
    }
    /**
     * indicator and progressBar are the same widget. Watchers run after the lookups, so they see
     * the bound views; views must be bound before buy plays its shine.
     */
    public void bindViews(View view) {
        // binds the controls with the view
        views = new MineViews();
        views.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        views.indicator = views.progressBar;
        views.mineButton = (ButtonImage) view.findViewById(R.id.button1);
        views.totalOre = (TextView) view.findViewById(R.id.totalOre);
        views.card = (CardView) view.findViewById(R.id.card_view);
        views.buyButton = (ButtonFlat) view.findViewById(R.id.toolButton);
        views.pickaxe = (ImageView) view.findViewById(R.id.pickaxe);
        for (LayoutWatcher watcher : (List<LayoutWatcher>) listeners) {
            watcher.watchLayout();
        }
    }
    
    /**
     * Ore per finished run, e.g. 2 per level at level 3 with multiplier 1 gives 6; level 0 gives
     * 0.
     */
    public float revenue() {
        return (float) (additionalRevenuePerUpgrade * level * achievementMultiplier);
    }

   
    @Override
    public void repair() {
        converter.repair();
    }

 
    public boolean isLocked() {
        return false;
    }

    /**
     * Reads the keys toJson writes. game must already be set, because the icon is chosen by type
     * through its activity, with unknown types getting the diamond. A JSONException stops the
     * reads at that key and is only printed, leaving later fields unchanged.
     */
    public void fromJson(JSONObject json) {
        try {
            this.type = json.getInt("type");
            this.level = json.getInt("level");
            this.startTime = json.getLong("startTime");
            this.initialDuration = json.getLong("initialDuration");
            this.unlocked = json.getBoolean("unlocked");
            this.name = json.getString("name");
            this.conversionCost = json.getInt("conversionCost");
            this.initialUpgradeCost = json.getLong("initialUpgradeCost");
            this.additionalRevenuePerUpgrade = json.getDouble("additionalRevenuePerUpgrade");
            this.currentDuration = json.getLong("currentDuration");
            this.durationMultiplier = (float) json.getDouble("durationMultiplier");
            this.totalOre = json.getDouble("totalOre");
            switch (this.type)
            {
	            case 0:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.bronzeore);
	            	break;
	            case 1:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.coal);
	            	break;
	            case 2:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.ironore);
	            	break;
	            case 3:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.silverore);
	            	break;
	            case 4:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.goldore);
	            	break;
	            case 5:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.diamond);
	            	break;
	            case 6:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.spacedust);
	            	break;
	            default:
	            	this.icon = game.getMainActivity().getResources().getDrawable(R.drawable.diamond);
            }
            this.duration = json.getLong("duration");
            this.running = json.getBoolean("running");
            this.achievementMultiplier = json.getLong("achievementMultiplier");
            this.costMultiplier = (float) json.getDouble("costMultiplier");
            
            
            if (json.getBoolean("hasConverter")) {
	            	// The constructor's revenue is ore per second, e.g. 2 per run over 3000 ms
	            	// gives about 0.667, before the saved values overwrite it.
	            	this.converter = new Refinery(0,this, 1,this.additionalRevenuePerUpgrade/(double)((double)this.initialDuration/(double)1000));
	            	// The refinery is stored as JSON text, so it is parsed again; a failing key
	            	// leaves the remaining refinery fields at their constructor values.
	            	JSONObject con = new JSONObject(json.getString("converter"));
	            	Refinery refinery = this.converter;
	            	try {
	            		refinery.baseConversionsPerSecond = (float) con.getDouble("baseConversionsPerSecond");
	            		refinery.conversionsPerSecond = con.getDouble("conversionsPerSecond");
	            		refinery.enabled = con.getBoolean("enabled");
	            		refinery.moneyPerOre = (float) con.getDouble("moneyPerOre");
	            		refinery.duration = con.getLong("duration");
	            		refinery.running = con.getBoolean("running");
	            		refinery.achievementMultiplier = con.getLong("achievementMultiplier");
	            		refinery.costMultiplier = (float) con.getDouble("costMultiplier");
	            		refinery.initialDuration = con.getLong("initialDuration");
	            		refinery.unlocked = con.getBoolean("unlocked");
	            		refinery.currentDuration = con.getLong("currentDuration");
	            		refinery.additionalConverterRevenuePerUpgrade = con.getDouble("additionalConverterRevenuePerUpgrade");
	            		refinery.initialUpgradeCost = con.getLong("initialUpgradeCost");
	            		refinery.level = con.getInt("level");
	            		refinery.efficiency = (float) con.getDouble("efficiency");
	            		refinery.efficiencyGameEnabled = con.getBoolean("efficiencyGameEnabled");
	            		refinery.secondaryLevel = con.getInt("secondaryLevel");
	            		refinery.maxSecondaryLevel = con.getInt("maxSecondaryLevel");
	            	} catch (JSONException e) {
	            		e.printStackTrace();
	            	}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

   

    /**
     * Fills and returns the given object; hasConverter tells fromJson whether to rebuild a
     * refinery. A JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject toJson(JSONObject root) {
        try {
            root.put("type", type);
            root.put("cost", this.cost);
            root.put("level", this.level);
            root.put("startTime", this.startTime);
            root.put("initialDuration", this.initialDuration);
            root.put("unlocked", this.unlocked);
            root.put("name", this.name);
            root.put("conversionCost", this.conversionCost);
            root.put("initialUpgradeCost", this.initialUpgradeCost);
            root.put("additionalRevenuePerUpgrade", this.additionalRevenuePerUpgrade);
            root.put("currentDuration", this.currentDuration);
            root.put("durationMultiplier", this.durationMultiplier);
            root.put("totalOre", this.totalOre);
            root.put("duration", this.duration);
            root.put("running", this.running);
            root.put("achievementMultiplier", this.achievementMultiplier);
            root.put("costMultiplier", this.costMultiplier);
            if (converter != null) {
                root.put("hasConverter", true);
                JSONObject nested = converter.toJson(new JSONObject());
                root.put("converter", nested.toString());
            } else {
                root.put("hasConverter", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public float getProgress() {
        return this.progress;
    }

   
	public int getType()
	{
		return this.type;
	}
	/**
	 * @return the name
	 */
	public CharSequence getName() {
		return name;
	}
	public Drawable getIcon()
	{
		return this.icon;
	}
	
	public double getTotalOre()
	{
		return this.totalOre;
	}
	
	
	 /**
	  * Needs upgrade set; buys one level when the mine has a level, money covers getNextCost and
	  * maxLevel is not reached.
	  */
	 public void buyAutomation() {
	        if (game.getTotalMoney() >= upgrade.getNextCost() && level > 0 && upgrade.currentLevel < upgrade.maxLevel ) {
	            game.addMoney(-upgrade.getNextCost());
	            upgrade.currentLevel++;
	        }
	    }
	 /**
	  * Sells all stored ore at once instead of at the refinery rate: 100 ore at moneyPerOre 2 and
	  * multiplier 1 brings 150. Needs converter set for moneyPerOre.
	  */
	 public void sellOre() {
	        double money = this.totalOre * this.converter.moneyPerOre;
	        money *= 0.75; // loss from selling is 25%
	        money *= game.multiplier;
	        this.totalOre = 0;
	        this.game.addMoney(money);
	        game.tutorialOreSold();
	    }
	 public MineViews getViews()
	 {
		 return this.views;
	 }
	/**
	 * @return whether the pickaxe animation runs
	 */
	public boolean isPickaxeAnimating() {
		return pickaxeAnimating;
	}
	/**
	 * @return whether the upgrade has been bought
	 */
	public boolean hasUpgrade() {
		if(this.upgrade != null)
		{
			return (this.upgrade.currentLevel > 0);
		}
		else
		{
			return false;
		}
	}
}
