// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/** A world by name; particles and drops are printed, and drops are kept. */
public class World {
    private final String name;
    private final List<ItemStack> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        System.out.println("* " + count + " " + particle + " particles in " + name + " at y " + location.getY());
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        System.out.println("* " + item + " dropped in " + name + " at y " + location.getY());
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
