// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit;

public enum Material {
    AIR, DIAMOND_BLOCK, NETHER_STAR, IRON_BLOCK, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, RED_CONCRETE, GREEN_CONCRETE;

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
