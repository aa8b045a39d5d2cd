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

public class Sponsor
{
    /**
     * Filled only by the constructor, so lookups find nothing until a Sponsor has been created.
     * ItemStack equality also compares amount, so only a single held item matches a key.
     */
    static Map<ItemStack, Integer> priceTable = new HashMap<ItemStack, Integer>();
    static Map<Player, Player> pending = new HashMap<Player, Player>();

    public Sponsor()
    {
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

    public static void queuePurchase(Player sender, Player reciever)
    {
        ItemStack item = sender.getItemInHand();
        for (ItemStack t : new ArrayList<ItemStack>(priceTable.keySet()))
        {
            // Copies the held item's durability onto every key, so damage does not stop the match.
            // The key leaves the map before it changes, so it is stored again under its new hash.
            Integer price = priceTable.remove(t);
            t.setDurability(item.getDurability());
            priceTable.put(t, price);
        }
        if (priceTable.containsKey(item))
        {
            sender.sendMessage(
                    "Buying a " + item + " for " + reciever.getDisplayName() + " costs " + priceTable
                            .get(item) + " gold. Are you sure? Type " + ChatColor.DARK_RED + "/tsg yes " + ChatColor
                            .WHITE + "to confirm!");
            // One pending gift per sender; a new request replaces the earlier recipient.
            pending.put(sender, reciever);
        } else
        {
            sender.sendMessage("You may not send that item");
        }
    }

    public static void makePurchase(Player sender)
    {
        Player reciever = pending.get(sender);
        // The item is read again at confirmation, so the price is for whatever is held then. A
        // copy is sent, since the held stack itself is emptied.
        ItemStack item = sender.getItemInHand().clone();
        if (reciever != null && priceTable.containsKey(item))
        {
            ItemStack gold = new ItemStack(Material.GOLD_INGOT);
            // Price is a count of gold ingots, for example 96 for an iron sword, taken from any
            // of the sender's stacks.
            gold.setAmount(priceTable.get(item));
            if (sender.getInventory().containsAtLeast(gold, gold.getAmount()))
            {
                sender.getItemInHand().setAmount(0);
                sender.getInventory().removeItem(gold);
                pending.remove(sender);
                sender.sendMessage("Gift Given!");
                deliverGift(reciever, item);
                reciever.sendMessage("Gift Recieved!");
            } else
            {
                sender.sendMessage("You do not have enough gold!");
            }
        } else
        {
            sender.sendMessage("You may not send that item!");
        }
    }

    public static boolean deliverGift(Player player, ItemStack item)
    {
        // Sand is placed at height 128 above the player, and the item is dropped one block higher
        // onto it.
        Location sandLoc = new Location(Main.gameWorld, player.getLocation().getX(), 128, player.getLocation().getZ());
        Location itemLoc = new Location(Main.gameWorld, player.getLocation().getX(), 128 + 1, player.getLocation().getZ());
        sandLoc.getBlock().setType(Material.SAND);
        Main.gameWorld.dropItem(itemLoc, item);
        player.playNote(player.getLocation(), Instrument.PIANO, Note.sharp(1, Note.Tone.E));
        return true;
    }

}
