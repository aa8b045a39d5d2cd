package com.brimeria.minecraft.tsgmod.sponsor;

import com.brimeria.minecraft.tsgmod.Main;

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

/**
 * Gold prices for items a player may send to another player. pending maps each sender to their
 * receiver until they confirm.
 */
public class Sponsor {
	
	static Map<ItemStack, Integer> priceTable = new HashMap<ItemStack, Integer>();
	static Map<Player, Player> pending = new HashMap<Player, Player>();
	
	/**
	 * This fills the static table; before it has run, every item is rejected.
	 */
	public Sponsor(){
		priceTable.put(new ItemStack(Material.DIAMOND), 32);
		priceTable.put(new ItemStack(Material.LOG), 16);
		priceTable.put(new ItemStack(Material.PORK), 32);
		priceTable.put(new ItemStack(Material.CAKE), 32);
		priceTable.put(new ItemStack(Material.COOKED_BEEF), 32);
		priceTable.put(new ItemStack(Material.GOLD_INGOT), 32);
		priceTable.put(new ItemStack(Material.GOLD_PICKAXE), 128);
		priceTable.put(new ItemStack(Material.STONE_SWORD), 64);
		priceTable.put(new ItemStack(Material.IRON_SWORD), 96);
		priceTable.put(new ItemStack(Material.DIAMOND_SWORD), 256);
		priceTable.put(new ItemStack(Material.COBBLESTONE), 64);
	}
	
	//Qued transaction
	public static void queuePurchase(Player sender, Player reciever){
		ItemStack item = sender.getItemInHand();
		for(ItemStack key : new ArrayList<ItemStack>(priceTable.keySet())){
			// Copies the held item's durability onto every key so the lookup below can match it.
			// Each key is taken out before it changes and put back after, so its hash stays right.
			Integer price = priceTable.remove(key);
			key.setDurability(item.getDurability());
			priceTable.put(key, price);
		}
		if(priceTable.containsKey(single(item))){
			sender.sendMessage("Buying a " + item + " for " + reciever.getDisplayName() + " costs " + priceTable.get(single(item)) + " gold. " + "Are you sure? Type " + ChatColor.DARK_RED + "/tsg yes " + ChatColor.WHITE + "to confirm!");
			// A new request replaces the sender's earlier receiver.
			pending.put(sender, reciever);
		}else{
			sender.sendMessage("You may not send that item");
		}
	}

	//Finish purchase
	public static void makePurchase(Player sender){
		// The held item is read again here, so what is priced and sent is whatever is in hand at
		// confirmation.
		Player reciever = pending.get(sender);
		// A copy, so emptying the hand below does not empty the gift.
		ItemStack item = sender.getItemInHand().clone();
		ItemStack gold = new ItemStack(Material.GOLD_INGOT);
		
		if(reciever != null && priceTable.containsKey(single(item))){
			gold.setAmount(priceTable.get(single(item)));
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
	
	/**
	 * The table prices one item, so a held stack of any size is looked up as a single one.
	 */
	private static ItemStack single(ItemStack item){
		ItemStack one = item.clone();
		one.setAmount(1);
		return one;
	}
	
	public static boolean deliverGift(Player player, ItemStack item){
		//drop the item above the player onto a sand block
		Location sandLoc = new Location(Main.gameWorld, player.getLocation().getX(), 128, player.getLocation().getZ());
		Location itemLoc = new Location(Main.gameWorld, player.getLocation().getX(), 129, player.getLocation().getZ());
		sandLoc.getBlock().setType(Material.SAND);
		
		Main.gameWorld.dropItem(itemLoc, item);
		player.playNote(player.getLocation(), Instrument.PIANO, Note.sharp(1, Note.Tone.E));
		return true;
	}
}
