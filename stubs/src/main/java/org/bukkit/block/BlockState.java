// Stand-in for Bukkit's BlockState: the snapshot a block's getState() gives.
package org.bukkit.block;

public class BlockState {
}
