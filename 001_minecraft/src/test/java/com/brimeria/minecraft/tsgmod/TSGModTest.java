/*
 * Tests a survival-games plug-in through a Console that runs scripted lines against a server in a
 * temporary folder. Every test starts with alice, an operator, and bob, carol and dave online.
 * game() has alice create and announce a game on world arena, lets the named players join, and
 * then waits for it to begin. Assertions read the returned text, the server's worlds, players and
 * blocks, and the plug-in's static fields in Main, which start() resets first.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brimeria.minecraft.tsgmod.sponsor.Sponsor;

import standin.Console;

public class TSGModTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Console c;

	@Before
	public void start() throws Exception {
		// The plug-in's classes come from the test class path, so its static state outlives a server.
		Main.seeds.clear();
		Main.participants.clear();
		Main.deaths.clear();
		Main.places.clear();
		Main.restorations.clear();
		Main.playerInv.clear();
		Main.playerArmor.clear();
		Main.worldLock = false;
		Main.begun = false;
		Main.allowJoins = false;
		TimeCheck.deaths = true;
		c = new Console(tmp.getRoot());
		c.load(new File("target/classes"));
		// alice is the only operator, and every create and announce in these tests runs as her.
		c.run("join alice", "op alice", "join bob", "join carol", "join dave");
	}

	@After
	public void stop() throws Exception {
		c.stop();
	}

	/** alice announces a game on arena that the others join; 30 s before its start (1 s on) it begins. */
	private String game(String... joiners) throws Exception {
		// 31 is the smallest delay that passes, because a delay of 30 is refused.
		List<String> lines = new ArrayList<String>(Arrays.asList("alice: /tsg create arena", "alice: /tsg announce 31 arena"));
		for (String j : joiners) lines.add(j + ": /tsg join");
		// Two seconds cover that one-second gap, so callers get a game that has begun.
		lines.add("wait 2");
		return c.run(lines.toArray(new String[0]));
	}

	private static void has(String out, String... expected) {
		for (String e : expected) assertTrue("missing: " + e + "\n" + out, out.contains(e));
	}

	private static void hasNot(String out, String... unexpected) {
		for (String e : unexpected) assertFalse("unexpected: " + e + "\n" + out, out.contains(e));
	}

	@Test
	public void tsgAloneShowsHelp() throws Exception {
		has(c.run("bob: /tsg"), "[to bob] ----- TSGMod Help -----", "[to bob] /tsg endgames - ends currently running games");
	}

	@Test
	public void createMakesWorldForOpsOnly() throws Exception {
		// bob is not an operator, so only arena appears in the world list.
		String out = c.run("bob: /tsg create other", "alice: /tsg create arena", "show worlds");
		has(out, "[broadcast] World arena generated with seed ", "[console] worlds: world, arena\n");
		// a given seed makes that one world; the next create draws from the list again
		has(c.run("alice: /tsg create seeded Rockyroad", "alice: /tsg create after"), "World seeded generated with seed " + "Rockyroad".hashCode() + "!");
		// A world made with a given seed text gets that text's String hashCode as its seed.
		assertEquals("Rockyroad".hashCode(), c.getServer().getWorld("seeded").getSeed());
		// A create without a seed takes one from Main.seeds; the cast lets the long seed be
		// compared with the list's int entries.
		assertTrue(Main.seeds.contains((int) c.getServer().getWorld("after").getSeed()));
	}

	@Test
	public void gotoLoadsWorldAndSendsPlayer() throws Exception {
		has(c.run("alice: /tsg goto far", "show player alice"), "World far generated", "alice world=far x=0.0 y=65.0 z=0.0");
	}

	@Test
	public void announceLocksBuildsArenaAndSendsPlayersToSpawns() throws Exception {
		has(c.run("alice: /tsg create arena", "alice: /tsg announce 30 arena"), "[to alice] The time must be greater than 30 seconds!");
		// a cave under the outer fill is filled, and the ground over it stays
		c.run("give bob diamond 2", "move alice 0 65 0 arena", "break alice 21 60 -1");
		String out = game("bob", "carol", "dave");
		has(out, "[broadcast] The Survival Games Will Be Starting on Map arena in 31 seconds!", "[broadcast] alice has joined the games!",
				"The World Is Being Generated And Populated", "[broadcast] bob just entered the map!", "The Survival Games Have Begun!");
		// each player stands in the middle of their own tube
		for (String name : new String[] {"alice", "bob", "carol", "dave"}) {
			Location at = c.getServer().getPlayerExact(name).getLocation();
			assertEquals("arena", at.getWorld().getName());
			// The blocks below the feet and on all four sides must be iron, with glass one block
			// higher.
			for (int[] d : new int[][] {{0, -1, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}})
				assertEquals(name + " " + at, Material.IRON_BLOCK, at.clone().add(d[0], d[1], d[2]).getBlock().getType());
			assertEquals(Material.GLASS, at.clone().add(1, 1, 0).getBlock().getType());
		}
		// 21,60,-1 is grass again where alice broke it, and 21,64,-1 above it is unchanged.
		has(c.run("show inv bob", "show block -1 68 -1 arena", "show block 21 60 -1 arena", "show block 21 64 -1 arena"), "bob inventory: empty",
				"CHEST:0 at -1,68,-1", "GRASS:0 at 21,60,-1", "GRASS:0 at 21,64,-1");
	}

	@Test
	public void joinOnlyBetweenAnnounceAndLock() throws Exception {
		has(c.run("bob: /tsg join"), "[to bob] The World Is Locked From Joins, Sorry");
		has(game("bob"), "[broadcast] bob has joined the games!", "[to bob] You have been added to the game on map arena!");
		// Once game() has let the game begin, the world is locked again, so joining is only open
		// between the announce and the begin.
		has(c.run("dave: /tsg join"), "[to dave] The World Is Locked From Joins, Sorry");
	}

	@Test
	public void leaveBeforeStartKeepsInventoryAndGame() throws Exception {
		// There is no wait here, so bob leaves before the game begins.
		String out = c.run("give bob diamond 2", "alice: /tsg create arena", "alice: /tsg announce 31 arena", "bob: /tsg join",
				"bob: /tsg leave", "show inv bob");
		has(out, "[to bob] You have been removed from the game on map arena!", "bob inventory: 0=DIAMOND x2");
		hasNot(out, "has won", "Deleting Game World!");
		// alice joined by announcing, so she is the only participant left.
		assertEquals(Arrays.asList(c.getServer().getPlayerExact("alice")), Main.participants);
	}

	@Test
	public void emergencyLeavesRunningGame() throws Exception {
		c.run("give bob diamond 2");
		game("bob", "carol");
		// /emergency gets through even though other commands are blocked for competitors. bob gets
		// his diamonds back and goes to world, and onlookers such as dave hear of his failure but
		// bob does not.
		String out = c.run("bob: /emergency help me", "show inv bob", "show player bob");
		has(out, "[to bob] You have been removed from the game on map arena!", "bob inventory: 0=DIAMOND x2", "bob world=world",
				"[to dave] bob has failed the Survival Games!");
		hasNot(out, "may not use commands", "Help", "[to bob] bob has failed");
	}

	@Test
	public void deleteRemovesWorld() throws Exception {
		has(c.run("alice: /tsg create spare", "alice: /tsg delete spare", "show worlds"), "[to alice] World Succesfully Deleted",
				"worlds: world\n");
		// The world's folder under the server root is deleted too.
		assertFalse(new File(tmp.getRoot(), "spare").exists());
	}

	@Test
	public void endgamesSendsPlayersHomeAndRenewsWorld() throws Exception {
		game("bob");
		// Run from the console, endgames deletes arena and generates it again, so 7,64,-1 is read
		// on the new world.
		String out = c.run("/tsg endgames", "show player bob", "show block 7 64 -1 arena");
		has(out, "[broadcast] Deleting Game World!", "[broadcast] World arena generated with seed ", "bob world=world", "GRASS:0 at 7,64,-1");
		assertFalse(Main.begun);
	}

	@Test
	public void participantsChatReachesOnlyNearbyAndOnlookers() throws Exception {
		game("bob", "carol");
		// A competitor's chat is shown as [bob] and reaches onlookers and players near bob.
		has(c.run("bob: hi all"), "[to dave] [bob] hi all", "[to carol] [bob] hi all");
		// With carol 200 blocks away, bob's message skips her. dave's chat as an onlooker keeps
		// the <name> form.
		String out = c.run("move carol 200 65 200", "bob: psst", "dave: hello");
		has(out, "[to dave] [bob] psst", "[to bob] <dave> hello");
		hasNot(out, "[to carol] [bob] psst", "<bob>");
	}

	@Test
	public void breakingInGameWorldNeedsGoldPickaxeOrListedBlock() throws Exception {
		game("bob");
		// Without a tool bob cannot break the grass at 2,65,-1, but the block at -1,66,1 does
		// break.
		has(c.run("break bob 2 65 -1", "break bob -1 66 1", "show block 2 65 -1 arena", "show block -1 66 1 arena"),
				"GRASS:0 at 2,65,-1", "AIR:0 at -1,66,1");
		// While holding a gold pickaxe, bob breaks the same grass.
		has(c.run("give bob gold_pickaxe 1 7", "break bob 2 65 -1", "show block 2 65 -1 arena"), "AIR:0 at 2,65,-1");
	}

	@Test
	public void deathRemovesAndLastOneStandingWins() throws Exception {
		c.run("give alice apple 3");
		game("bob");
		// bob's death leaves alice alone, so she wins, arena is regenerated, and the apples she
		// had before joining come back.
		String out = c.run("die bob", "show block 7 64 -1 arena", "show inv alice");
		has(out, "[to bob] You have been removed from the game on map arena!", "[broadcast] alice has won The Survival Games!",
				"[broadcast] World arena generated with seed ", "GRASS:0 at 7,64,-1", "alice inventory: 0=APPLE x3");
		// split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
		// the message: dave hears it exactly once.
		assertEquals(1, out.split("\\[to dave\\] bob has failed the Survival Games!", -1).length - 1);
		hasNot(out, "bob died");
	}

	@Test
	public void respawnRestoresInventory() throws Exception {
		c.run("give carol diamond 3");
		// The boots go straight into the armor slots so that the test can check armor is restored
		// as well as items.
		c.getServer().getPlayerExact("carol").getInventory().setArmorContents(new ItemStack[] {new ItemStack(Material.IRON_BOOTS)});
		game("bob", "carol");
		// Dying empties carol's inventory, and respawning gives back both the diamonds and the
		// boots.
		has(c.run("die carol", "show inv carol"), "carol inventory: empty");
		has(c.run("respawn carol", "show inv carol"), "carol inventory: 0=DIAMOND x3 armor: [ItemStack{IRON_BOOTS x 1}");
	}

	@Test
	public void quitLeavesGameAndRejoinIsSentToSpawn() throws Exception {
		game("bob", "carol");
		has(c.run("quit bob"), "[broadcast] bob has left the games!");
		assertFalse(Main.participants.toString().contains("bob"));
		// The first move after rejoining sends bob to the main world's 0,65,0 instead of 5,65,5;
		// the move after that goes where it was asked.
		has(c.run("join bob", "move bob 5 65 5", "show player bob"), "bob world=world x=0.0 y=65.0 z=0.0");
		has(c.run("move bob 6 65 6", "show player bob"), "bob world=world x=6.0 y=65.0 z=6.0");
	}

	@Test
	public void commandsBlockedWhileCompeting() throws Exception {
		game("bob");
		// bob is competing and is refused. dave is not competing and gets the help text, while bob
		// stays in the game.
		has(c.run("bob: /tsg leave", "dave: /tsg"), "[to bob] You may not use commands while competing!", "[to dave] ----- TSGMod Help -----");
		assertTrue(Main.participants.contains(c.getServer().getPlayerExact("bob")));
	}

	@Test
	public void nightlyDeathReportOncePerNight() throws Exception {
		game("bob", "carol");
		// After carol dies, arena's clock is set to 13000 and six seconds pass. The report reaches
		// alice and bob, an explosion of power 4.0 is logged, and alice shows survival mode.
		String out = c.run("die carol", "time arena 13000", "wait 6", "show player alice");
		has(out, "[to alice] carol has died this day.", "[to bob] carol has died this day.", "Explosion of power 4.0", "mode=SURVIVAL");
		// Five more seconds bring no second report.
		hasNot(c.run("wait 5"), "has died this day");
	}

	@Test
	public void sponsorSendsTheHeldStackForItsPriceInGold() throws Exception {
		// An instance is created before the static purchase calls are made, and gameWorld points
		// at the main world, where the gifts are then looked for.
		new Sponsor();
		Main.gameWorld = c.getServer().getWorld("world");
		Player bob = c.getServer().getPlayerExact("bob"), carol = c.getServer().getPlayerExact("carol");
		// a worn sword, then sixteen logs; the gold lies in two stacks
		c.run("give bob iron_sword 1 5", "give bob gold_ingot 64", "give bob gold_ingot 64", "give bob log 16");
		Sponsor.queuePurchase(bob, carol);
		Sponsor.makePurchase(bob);
		// Slot 3 holds the logs, so the second purchase sends them.
		c.run("hold bob 3");
		Sponsor.queuePurchase(bob, carol);
		Sponsor.makePurchase(bob);
		// Of the 128 ingots in two stacks, the two prices took 112 together, which leaves 16 in
		// slot 2.
		has(c.run("show inv bob"), "2=GOLD_INGOT x16");
		List<String> gifts = new ArrayList<String>();
		for (Entity e : Main.gameWorld.getEntities()) if (e instanceof Item) gifts.add(((Item) e).getItemStack().toString());
		// Both gifts lie as item entities in gameWorld in purchase order, and the sword keeps its
		// damage of 5.
		assertEquals("[ItemStack{IRON_SWORD x 1, damage 5}, ItemStack{LOG x 16}]", gifts.toString());
	}
}
