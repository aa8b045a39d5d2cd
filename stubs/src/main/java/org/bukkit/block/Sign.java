// Stand-in for the Bukkit API's Sign state: four lines, written to the block by update().
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines = { "", "", "", "" };

	public Sign(Block block) {
		super(block);
		if (block.getTile() instanceof String[]) System.arraycopy((String[]) block.getTile(), 0, lines, 0, 4);
	}

	public String[] getLines() { return lines; }
	public String getLine(int index) { return lines[index]; }
	public void setLine(int index, String line) { lines[index] = line; }

	@Override
	public boolean update() {
		if (!super.update()) return false;
		block.setTile(lines.clone());
		return true;
	}
}
