// Stand-in for Bukkit's ChatColor: the colours TheThing names, and & code translation.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only these seven of Bukkit's colours and formats exist here.
	 */
	DARK_RED('4'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'), RED('c'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char next = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(next) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = next;
			}
		}
		return new String(chars);
	}
}
