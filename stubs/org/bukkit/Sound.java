// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_WITHER_DEATH
}
