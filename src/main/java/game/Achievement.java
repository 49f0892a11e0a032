/*
 * Holds one achievement's data and applies its bonus to a mine or writes it to JSON. Its flags are
 * public fields that other code sets, and the no-argument constructor leaves every field at its
 * default so the fields can be filled in one by one.
 */
package game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlocked when its mine (or, with associatedAsset -1, every mine) reaches levelRequirement; it
 * multiplies the profits and, with doubleSpeed, halves the run time.
 */
public final class Achievement {
    public int id;
    public String name;
    public int associatedAsset;
    public int levelRequirement;
    public double multiplier;
    public boolean unlocked;
    public boolean applied;
    public boolean doubleSpeed;
    public boolean visible;
    public boolean hidden;

    public Achievement() {
    }

    public Achievement(int id, String name, int associatedAsset, int levelRequirement, double multiplier, boolean doubleSpeed) {
        this.id = id;
        this.name = name;
        this.associatedAsset = associatedAsset;
        this.levelRequirement = levelRequirement;
        this.multiplier = multiplier;
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * Nothing checks applied first, so applying twice compounds: a multiplier of 2 gives 4. The
     * converter, when present, gets the profit multiplier but no speed change.
     */
    public void apply(OreMine mine) {
        mine.achievementMultiplier *= multiplier;
        if (mine.converter != null) {
            mine.converter.achievementMultiplier *= multiplier;
        }
        if (doubleSpeed) {
            mine.durationMultiplier /= 2;
            mine.updateDuration();
        }
        applied = true;
    }

    public JSONObject toJson(JSONObject root) {
        // Writes into the caller's object and returns that same object. JSONObject.put throws for
        // a NaN or infinite multiplier; because multiplier is written first, that leaves every key
        // unwritten, and the exception is only printed.
        try {
            root.put("multiplier", multiplier);
            root.put("id", id);
            root.put("levelRequirement", levelRequirement);
            root.put("associatedAsset", associatedAsset);
            root.put("unlocked", unlocked);
            root.put("applied", applied);
            root.put("name", name);
            root.put("doubleSpeed", doubleSpeed);
            root.put("visible", visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
}
