// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit.inventory;

/** The nine grid cells are the contents; the result is apart. */
public class CraftingInventory extends Inventory {
    private ItemStack result;

    public CraftingInventory(ItemStack[] grid) {
        super(9, "Crafting");
        for (int i = 0; i < 9; i++) {
            setItem(i, grid[i]);
        }
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
