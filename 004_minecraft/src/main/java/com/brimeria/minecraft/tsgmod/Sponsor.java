package com.brimeria.minecraft.tsgmod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Sponsor {
	/**
	 * Lookups use ItemStack equality, so the held stack must match a key, which is one item, in
	 * type and amount. Values are prices in gold ingots.
	 */
	static Map<ItemStack, Integer> priceTable = new HashMap<ItemStack, Integer>();

	
	/**
	 * Maps a buyer to the receiver waiting for the buyer's "/tsg yes".
	 */
	static Map<Player, Player> pending = new HashMap<Player,Player>();
	
	/**
	 * Fills the static table. Each new instance puts the same prices again.
	 */
	public Sponsor(){
		priceTable.put(new ItemStack(Material.DIAMOND), 32);
		priceTable.put(new ItemStack(Material.LOG), 16);
		priceTable.put(new ItemStack(Material.PORK), 32);
		priceTable.put(new ItemStack(Material.CAKE), 32);
		priceTable.put(new ItemStack(Material.COOKED_BEEF), 32);
		priceTable.put(new ItemStack(Material.GOLD_INGOT),32);
		priceTable.put(new ItemStack(Material.GOLD_PICKAXE),128);
		priceTable.put(new ItemStack(Material.STONE_SWORD),64);
		priceTable.put(new ItemStack(Material.IRON_SWORD),96);
		priceTable.put(new ItemStack(Material.DIAMOND_SWORD),256);
		priceTable.put(new ItemStack(Material.COBBLESTONE),64);
	}
	
	public static void queuePurchase(Player sender, Player reciever){
		ItemStack item = sender.getItemInHand();
		// Each key takes the held item's durability so worn tools can match in the containsKey
		// below. A key leaves the map before it changes, so it is stored again under its new hash.
		for(ItemStack t : new ArrayList<ItemStack>(priceTable.keySet())){
			Integer price = priceTable.remove(t);
			t.setDurability(item.getDurability());
			priceTable.put(t, price);
		}
		if(priceTable.containsKey(item)){
			sender.sendMessage("Buying a "+ item +" for " + reciever.getDisplayName() + " costs " + priceTable.get(item) + " gold. Are you sure? Type " + ChatColor.DARK_RED + "/tsg yes " + ChatColor.WHITE+ "to confirm!");
			pending.put(sender, reciever);
		}else{
			sender.sendMessage("You may not send that item");
		}
	}

	/**
	 * Uses the item in hand at confirm time, not the one shown when queued. The gold needed is the
	 * price in ingots, e.g. 32 for a diamond, taken from any of the sender's stacks. A copy of the
	 * held item is sent, since the held stack itself is emptied.
	 */
	public static void makePurchase(Player sender){
		Player reciever = pending.get(sender);
		ItemStack item = sender.getItemInHand().clone();
		ItemStack gold = new ItemStack(Material.GOLD_INGOT);
		if(reciever != null && priceTable.containsKey(item)){
			gold.setAmount(priceTable.get(item));
			if(sender.getInventory().containsAtLeast(gold, gold.getAmount())){
				sender.getItemInHand().setAmount(0);
				sender.getInventory().removeItem(gold);
				pending.remove(sender);
				sender.sendMessage("Gift Given!");
				deliverGift(reciever, item);
				reciever.sendMessage("Gift Recieved!");
			}else{
				sender.sendMessage("You do not have enough gold!");
			}
		}else{
			sender.sendMessage("You may not send that item!");
		}
	}
	
	public static boolean deliverGift(Player player, ItemStack item){
		// Sand at y=128 above the receiver, with the item dropped one block higher onto it.
		Location sandLoc = new Location(Main.gameWorld, player.getLocation().getX(),128,player.getLocation().getZ());
		Location itemLoc = new Location(Main.gameWorld, player.getLocation().getX(),129,player.getLocation().getZ());
		sandLoc.getBlock().setType(Material.SAND);
		Main.gameWorld.dropItem(itemLoc, item);
		player.playNote(player.getLocation(), Instrument.PIANO, Note.sharp(1, Note.Tone.E));
		return true;
	}
}
