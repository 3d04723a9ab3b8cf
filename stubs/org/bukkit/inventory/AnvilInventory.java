// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit.inventory;

/** The two input items. */
public class AnvilInventory extends Inventory {
    public AnvilInventory(ItemStack first, ItemStack second) {
        super(2, "Repair & Name");
        setItem(0, first);
        setItem(1, second);
    }
}
