package com.brimeria.minecraft.tsgmod.util;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;

public class SignUpdater {
	public static ArrayList<Location> HGSigns = new ArrayList<>();
	public static ArrayList<String> HGSignSerializable = new ArrayList<>();

	public static void addLeader(String leader) {
		for (Location l : HGSigns) {
			if (!(l.getBlock().getState() instanceof Sign)) continue;
			Sign sign = (Sign) l.getBlock().getState();
			sign.setLine(2, ChatColor.DARK_RED + leader);
			sign.update();
		}
	}

	/**
	 * Only "HG", in any case, has an effect; other types return without touching a sign.
	 */
	public static void blank(String type) {
		if (type.equalsIgnoreCase("HG")) {
			for (Location l : HGSigns) {
				if (!(l.getBlock().getState() instanceof Sign)) continue;
				Sign sign = (Sign) l.getBlock().getState();
				sign.setLine(3, "");
				sign.update();
			}
			return;
		}
	}

	public static void cleanup() {
		for (Location l : HGSigns) {
			if (!(l.getBlock().getState() instanceof Sign)) continue;
			Sign sign = (Sign) l.getBlock().getState();
			sign.setLine(3, "");
			sign.update();
		}
	}

	// Entries are "world:x:y:z:"; only locations that still hold a sign are kept
	public static void deserialize() {
		for (String s : HGSignSerializable) {
			// For "world:10.0:64.0:-5.0:", split drops the trailing empty part and gives four
			// fields. An entry with fewer fields throws; when called from load, that is caught
			// there and later entries stay unread. Entries are appended to HGSigns without
			// clearing it.
			Location l = new Location(Bukkit.getWorld(s.split(":")[0]), Double.valueOf(s.split(":")[1]), Double.valueOf(s.split(":")[2]),
					Double.valueOf(s.split(":")[3]));
			if (l.getWorld() != null && l.getBlock().getState() instanceof Sign) {
				HGSigns.add(l);
			}
		}
	}

	public static void load() {
		File HGFile = new File(TSGMod.plugin.getDataFolder() + "/signs/HGSigns.signs");
		if (HGFile.exists()) {
			try (java.io.FileInputStream fis = new java.io.FileInputStream(HGFile);
					java.io.ObjectInputStream in = new java.io.ObjectInputStream(fis)) {
				@SuppressWarnings("unchecked")
				ArrayList<String> HGLocs = (ArrayList<String>) in.readObject();
				in.close();
				fis.close();
				// The file exists again only after the next save.
				HGFile.delete();
				if (HGLocs != null) {
					HGSignSerializable = HGLocs;
					deserialize();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		TSGMod.println("Loaded HG signs!");
	}

	public static void makeSerializable() {
		HGSignSerializable.clear();
		for (Location l : HGSigns) {
			HGSignSerializable.add(l.getWorld().getName() + ":" + l.getX() + ":" + l.getY() + ":" + l.getZ() + ":");
		}
	}

	public static void remove(Location l) {
		if (HGSigns.contains(l)) {
			HGSigns.remove(l);
		}
	}

	public static void save() {
		makeSerializable();
		File HGFile = new File(TSGMod.plugin.getDataFolder() + "/signs/HGSigns.signs");
		new File(TSGMod.plugin.getDataFolder() + "/signs/").mkdirs();
		try {
			HGFile.createNewFile();
			java.io.FileOutputStream fos = new java.io.FileOutputStream(
					TSGMod.plugin.getDataFolder() + "/signs/HGSigns.signs");
			java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(fos);
			oos.writeObject(HGSignSerializable);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Saved HGSigns!");
	}

	public static void updateHG(int time) {
		// Iterates over a copy because the catch below removes from HGSigns, which would break
		// iteration over the live list.
		for (Location l : new ArrayList<>(HGSigns)) {
			try {
				// A block that is no longer a sign fails this cast, and its location is removed.
				Sign sign = (Sign) l.getBlock().getState();
				sign.setLine(3, Integer.toString(time));
				sign.update();
			} catch (ClassCastException e) {
				TSGMod.println("There's a sign recorded, that doesn't exist!");
				remove(l);
			}
		}
	}
}
