// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
