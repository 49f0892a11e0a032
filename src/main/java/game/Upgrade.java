/*
 * Holds one mine's automation purchase: its cost, level cap and visibility. OreMine.buyAutomation
 * raises currentLevel up to maxLevel for getNextCost, and any level above 0 makes OreMine.tick
 * restart runs by itself. toJson and fromJson use matching keys, with mineType stored as
 * associatedMineType.
 */
package game;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public final class Upgrade {

    private double initialCost = 50;

    private double costMultiplier = 2;
    private double initialSpeed = 1;
    private double speedMultiplier = 1;
    /**
     * With the default of 1, a single purchase completes the automation.
     */
    int maxLevel = 1;

   
    public int currentLevel = 0;
    
    public View view;

    public Upgrade() {
         this(50,2);
    }

    public Upgrade(double cost, int associatedMineType) {
        this.initialCost = cost;
        this.mineType = associatedMineType;
        this.visible = false;
    }

    public int mineType = 2;
    
    /**
     * Flat price of 19 times initialCost whatever the level; 50 gives 950.
     */
    public double getNextCost() {
        return initialCost*19;
    }

    /**
     * Returns 1.0 at every level, so OreMine's multiplications by it leave time and ore unscaled.
     */
    public float getSpeedBonus() {
    	if(this.currentLevel > 0)
    	{
    		return 1.0f;
    	}
    	else
    	{
    		return 1.0f;
    	}
    }
    
    public boolean visible = false;
    
    public JSONObject toJson(JSONObject root) {
    	try {
            root.put("initialCost", this.initialCost);
            root.put("costMultiplier", this.costMultiplier);
            root.put("initialSpeed", this.initialSpeed);
            root.put("speedMultiplier", this.speedMultiplier);
            root.put("currentLevel", this.currentLevel);
            root.put("associatedMineType", this.mineType);
            root.put("maxLevel", this.maxLevel);
            root.put("visible", this.visible);
    	}
		catch (JSONException e) {
				e.printStackTrace();
		}
		return root;
    }
    /**
     * A missing key stops the reads there and is only printed, so later fields keep their previous
     * values.
     */
    public void fromJson(JSONObject json) {
        try {
        	this.initialCost = json.getDouble("initialCost");
            this.costMultiplier = json.getDouble("costMultiplier");
            this.initialSpeed = json.getDouble("initialSpeed");
            this.speedMultiplier = json.getDouble("speedMultiplier");
            this.currentLevel = json.getInt("currentLevel");
            this.mineType = json.getInt("associatedMineType");
            this.maxLevel = json.getInt("maxLevel");
            this.visible = json.getBoolean("visible");
      
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}
