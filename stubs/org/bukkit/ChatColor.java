// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit;

public enum ChatColor {
    RED('c'), GRAY('7'), GREEN('a'), DARK_RED('4'), YELLOW('e'), GOLD('6'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
