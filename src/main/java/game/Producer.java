/*
 * Base state shared by OreMine and Refinery: level, run timing in milliseconds, unlock flags, and
 * revenue and cost settings, with empty hooks that subclasses override.
 */
package game;

import android.view.View;

public abstract class Producer {

    public int level;


    long duration;
    public long initialDuration;
    boolean running = false;
    public boolean unlocked;
    public boolean available;
    long currentDuration;

    public double additionalRevenuePerUpgrade = 2;
    
    public float costMultiplier = 1.08f;
    
    /**
     * Multiplies OreMine revenue and Refinery conversion rate; 1 leaves them unchanged.
     */
    long achievementMultiplier = 1;

    public long initialUpgradeCost = 5;
   

    public View view;
    public Producer() {
    }

    public void tick(float dt) {};
   
    public void collect() {
    }

    public void buy() {
    	
    }

    public void repair() {

    }

    public final boolean isRunning() {
        return this.running;
    }

}
