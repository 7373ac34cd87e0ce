// Stand-in for Bukkit's Event: every event TheThing handles can be cancelled, so the flag lives here.
package org.bukkit.event;

public class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
