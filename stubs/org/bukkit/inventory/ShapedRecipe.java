// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = {};
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        return result.clone();
    }

    public ShapedRecipe shape(String... rows) {
        this.rows = rows.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    /** The host's match of a 3x3 grid, cell by cell; a space or a character with no ingredient is an empty cell. */
    public boolean matches(ItemStack[] grid) {
        for (int i = 0; i < 9; i++) {
            String row = i / 3 < rows.length ? rows[i / 3] : "";
            Material needed = i % 3 < row.length() ? ingredients.get(row.charAt(i % 3)) : null;
            if (needed == null ? grid[i] != null : grid[i] == null || grid[i].getType() != needed) {
                return false;
            }
        }
        return true;
    }
}
