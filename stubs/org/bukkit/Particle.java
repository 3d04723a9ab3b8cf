// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit;

public enum Particle {
    HEART
}
