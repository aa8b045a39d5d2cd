/*
 * Pairs a material with a damage value. parse reads one from sign or config text, and equals and
 * hashCode compare both fields so the pair can be used as a map key.
 */
package com.brimeria.minecraft.autosort;

import org.bukkit.Material;

public class SimpleItem {

	public Material type;
	public short damage;
	
	public SimpleItem(Material type, short damage) {
		this.type = type;
		this.damage = damage;
	}
	
	// A material name, a numeric id, or either of them with ":damage".
	public static SimpleItem parse(String str) {
		short damage = 0;
		if (str.contains(":")) {
			// For "35:14" the damage is 14, taken from the second part, and "35" is left as the
			// material text.
			damage = Short.parseShort(str.split(":")[1]);
			str = str.split(":")[0];
		}
		Material mat;
		if (str.matches("[0-9]+")) mat = Material.getMaterial(Integer.parseInt(str));
		else mat = Material.getMaterial(str);
		return new SimpleItem(mat, damage);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleItem)) return false;
		SimpleItem si = (SimpleItem) o;
		return type == si.type && damage == si.damage;
	}
	
	@Override
	public int hashCode() {
		return type.hashCode() * 31 + damage;
	}
	
	@Override
	public String toString() {
		// Damage 0 prints as the bare name, for example WOOL.
		if (damage != 0) return type.name() + ":" + damage;
		return type.name();
	}
	
}
