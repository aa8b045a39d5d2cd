/*
 * Runs ChestEnforce end to end against a Console server whose folder is the JVM's working
 * directory. Each test starts a server and scripts joins, chest placements and item puts before
 * the plug-in loads. It then loads the compiled classes and issues /ce commands, either from the
 * console or from a player through the "name: " prefix, and checks the printed text. Chest numbers
 * are indexes into the static ChestEnforce.chests list, which is why placing and breaking shift
 * them. The world and plugins folders stay on disk between servers, so start can wipe them and the
 * after-hook stops any server still running.
 */
package com.brimeria.minecraft.chestenforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Test;

import standin.Console;

/** Drives ChestEnforce through the stand-in console; the server folder is the working directory. */
public class ChestEnforceTest {
    /**
     * Resolving the empty path gives the absolute working directory, the same folder each Console
     * is started in.
     */
    static final File DIR = new File("").getAbsoluteFile();
    /**
     * This is the folder or jar the plug-in's classes were loaded from, passed to the console's
     * load command.
     */
    static final File CLASSES = new File(ChestEnforce.class.getProtectionDomain().getCodeSource().getLocation().getPath());
    Console c;

    /** A new server in the cleaned working directory, with the lines run before the plug-in loads. */
    Console start(boolean clean, String... before) throws Exception {
        // With clean set to false this is skipped, so a chests.yml saved by the previous server is
        // still there at the next start.
        if(clean){
            for(String sub: new String[]{"world", "plugins"}){
                if(new File(DIR, sub).exists()){
                    try(Stream<Path> s = Files.walk(new File(DIR, sub).toPath())){
                        // Reverse order visits children before their parents, so each folder is
                        // already empty when delete reaches it.
                        s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                    }
                }
            }
        }
        c = new Console(DIR);
        // These lines run before the plug-in loads, so chests placed here already exist when it
        // first looks for them.
        c.run(before);
        return c;
    }

    String load() throws Exception {
        return c.run("load " + CLASSES);
    }

    @After
    public void stop() throws Exception {
        // A test that stops the server and nulls c itself leaves nothing to stop here.
        if(c != null)c.stop();
    }

    @Test
    public void firstStartScansAndLaterStartReadsChestsYml() throws Exception {
        // Three chests are placed, but the search reports 2, so the first-time search does not
        // reach every placed chest.
        start(true, "join bob", "place bob chest 1 65 1", "place bob chest 20 65 -30", "place bob chest 300 65 0");
        String out = load();
        assertTrue(out, out.contains("[ChestEnforce] 2 chests found."));
        c.stop();
        // The world is new again: only 20,65,-30 is still a chest, and 5,65,5 is not in chests.yml.
        start(false, "join bob", "place bob chest 20 65 -30", "place bob chest 5 65 5");
        // locate 1 fails because the list read back holds only chest 0. The chest at 5,65,5 was
        // placed before load, when no listener could add it.
        out = load() + c.run("/ce locate 0", "/ce locate 1");
        assertFalse(out, out.contains("first-time search"));
        assertTrue(out, out.contains("Chest#0: world,20,65,-30"));
        assertTrue(out, out.contains("[console] [ChestEnforce] Please enter a valid chest ID#"));
        c.stop();
        // Nulling c keeps the after-hook from stopping this server a second time.
        c = null;
        // This is read after stop, so it reflects whatever the plug-in saved while shutting down.
        String saved = new String(Files.readAllBytes(new File(DIR, "plugins/ChestEnforce/chests.yml").toPath()));
        assertTrue(saved, saved.contains("world,20,65,-30") && !saved.contains("5,65,5"));
    }

    @Test
    public void searchesChestsAndSavedInventories() throws Exception {
        // amy quits, so her TNT exists only in her saved file, while bob stays online holding the
        // diamond blocks.
        start(true, "join bob", "place bob chest 1 65 1", "put 1 65 1 diamond 65", "put 1 65 1 tnt 10",
                "join amy", "give amy tnt 65", "quit amy", "give bob diamond_block 17");
        load();
        // Both the bare /ce and an unknown subcommand print the help, once to the console and once
        // to bob.
        String out = c.run("/ce", "bob: /chestenforce what");
        assertTrue(out, out.contains("[console] Search all server chests: /ce sc [page#]"));
        assertTrue(out, out.contains("[to bob] Locate a chest: /ce locate [chest#]"));
        out = c.run("/ce sc");
        // The same chest holds 65 diamonds and 10 TNT, and only the diamonds are reported, so only
        // counts over a limit show.
        assertTrue(out, out.contains("Found 65 DIAMOND in Chest #0") && !out.contains("TNT"));
        out = c.run("/ce sp");
        assertTrue(out, out.contains("Found 65 TNT in amy's inventory"));
        assertTrue(out, out.contains("Found 17 DIAMOND_BLOCK in bob's inventory"));
        out = c.run("/ce sa");
        assertTrue(out, out.contains("Chest #0") && out.contains("amy's") && out.contains("[Page: 1/1]"));
        File config = new File(DIR, "plugins/ChestEnforce/config.yml");
        // This replaces the whole config with a single limit of 100, and after reload nothing
        // found earlier is reported any more.
        Files.write(config.toPath(), "limits:\n  264: 100\n".getBytes());
        out = c.run("/ce reload", "/ce sa");
        assertTrue(out, out.contains("Limits Reloaded") && out.contains("Found no chests or inventories over the limit"));
    }

    @Test
    public void opensTeleportsAndLocates() throws Exception {
        // amy quits so that "/ce open amy" has to read her saved inventory, while cat stays
        // online.
        start(true, "join bob", "place bob chest 1 65 1", "put 1 65 1 diamond 3", "join cat", "join amy", "give amy tnt 5", "quit amy");
        load();
        c.run("bob: /ce open 0");
        // Opening the chest leaves its contents as they were: one slot with 3 diamonds.
        assertEquals("[console] CHEST: 0=DIAMOND x3", c.run("show chest 1 65 1").trim());
        assertTrue(c.run("show player bob").contains("open=CHEST"));
        c.run("bob: /ce open cat");
        // This is an identity check: for an online player, bob is shown cat's live inventory
        // object.
        assertTrue(c.getServer().getPlayerExact("bob").getOpenInventory() == c.getServer().getPlayerExact("cat").getInventory());
        // amy is offline: her saved inventory opens, and bob's edit is written back once he closes it.
        c.run("bob: /ce open amy", "wait 1");
        // The items go straight into the open inventory, as if bob had moved them in.
        c.getServer().getPlayerExact("bob").getOpenInventory().addItem(new ItemStack(Material.DIAMOND, 2));
        // The waits give the write-back time to finish, and amy rejoining then loads the edited
        // file.
        c.run("close bob", "wait 2", "join amy");
        assertTrue(c.run("show inv amy").contains("0=TNT x5, 1=DIAMOND x2"));
        // Exactly one backup of amy's file is made before the edit is written.
        assertEquals(1, new File(DIR, "plugins/ChestEnforce/backup/amy").list().length);
        String out = c.run("bob: /ce tp 0", "show player bob", "/ce locate 0");
        assertTrue(out, out.contains("[to bob] [ChestEnforce] Teleported to Chest#0"));
        // The teleport lands one block above the chest at 1,65,1, because UP is the first face
        // tried.
        assertTrue(out, out.contains("x=1.0 y=66.0 z=1.0"));
        assertTrue(out, out.contains("[console] [ChestEnforce] Chest#0: world,1,65,1"));
    }

    @Test
    public void tracksChestsPlacedAndBroken() throws Exception {
        start(true, "join bob", "place bob chest 1 65 1");
        load();
        // A chest placed after load is appended by the listener and becomes number 1.
        String out = c.run("place bob chest 3 65 3", "put 3 65 3 diamond 65", "/ce sc", "bob: /ce locate 1");
        assertTrue(out, out.contains("Found 65 DIAMOND in Chest #1"));
        assertTrue(out, out.contains("Chest#1: world,3,65,3"));
        // Breaking chest 0 moves the other chest down to 0, so "open 1" is now out of range.
        out = c.run("break bob 1 65 1", "/ce sc", "bob: /ce tp 0", "bob: /ce open 1");
        assertTrue(out, out.contains("Found 65 DIAMOND in Chest #0"));
        assertTrue(out, out.contains("Teleported to Chest#0"));
        assertTrue(out, out.contains("[to bob] [ChestEnforce] Please enter a valid chest ID#"));
        out = c.run("break bob 3 65 3", "/ce sc");
        assertTrue(out, out.contains("Found no chests or inventories over the limit"));
        // The static list is read directly to confirm both breaks removed their entries.
        assertTrue(ChestEnforce.chests.isEmpty());
    }

    @Test
    public void scPagesTenLinesAndRadiusIsForPlayersOnly() throws Exception {
        start(true, "join bob");
        // Twelve chests go two blocks apart along x, each holding 65 diamonds.
        for(int i = 0; i < 12; i++){
            c.run("place bob chest " + (i * 2) + " 65 0", "put " + (i * 2) + " 65 0 diamond 65");
        }
        load();
        // At ten lines a page, page 2 of 12 chests holds only #10 and #11.
        String out = c.run("/ce sc 2");
        assertTrue(out, out.contains("Chest #10") && out.contains("Chest #11") && !out.contains("Chest #9\n"));
        assertTrue(out, out.contains("[Page: 2/2]"));
        // A page number past the end shows the last page, 2 of 2.
        assertTrue(c.run("/ce sc 9").contains("[Page: 2/2]"));
        // The console has no location, so it is refused a radius, and that search then reports
        // nothing.
        out = c.run("/ce sc r:5");
        assertTrue(out, out.contains("Only a player can specify a search radius"));
        assertTrue(out, out.contains("Found no chests or inventories over the limit"));
        out = c.run("/ce sa r:5");
        assertTrue(out, out.contains("Only a player can specify a search radius") && out.contains("Found no chests or inventories over the limit"));
        // With bob as the centre, a radius of 5 keeps chest #2 but not #3, and everything fits on
        // one page.
        out = c.run("bob: /ce sc r:5");
        assertTrue(out, out.contains("Chest #2\n") && !out.contains("Chest #3\n") && out.contains("[Page: 1/1]"));
    }

    @Test
    public void radiusSearchSkipsChestsInOtherWorlds() throws Exception {
        start(true, "join bob", "place bob chest 1 65 1", "put 1 65 1 diamond 65");
        load();
        c.getServer().createWorld(new WorldCreator("other"));
        // The chest placed in "other" is added by the listener, while the radius search runs from
        // bob back in "world".
        String out = c.run("move bob 2 65 2 other", "place bob chest 2 65 2", "move bob 0 65 0 world", "bob: /ce sa r:10");
        assertTrue(out, out.contains("Found 65 DIAMOND in Chest #0") && out.contains("[Page: 1/1]"));
    }

    @Test
    public void badNumbersWalledChestsAndConsoleRefusals() throws Exception {
        start(true, "join bob", "place bob chest 5 60 5");
        load();
        String out = c.run("bob: /ce open 7", "bob: /ce tp x", "bob: /ce locate -1", "bob: /ce open");
        // Splitting with limit -1 keeps trailing empties, so the piece count minus one equals the
        // number of matches. An out-of-range number, a non-number and a negative each produce the
        // message once.
        assertEquals(3, out.split("Please enter a valid chest ID#", -1).length - 1);
        assertTrue(out, out.contains("Please enter a chestID# or player to open"));
        out = c.run("bob: /ce tp 0");
        assertTrue(out, out.contains("Chest is hidden in a wall or the ground"));
        out = c.run("/ce open 0", "/ce tp 0", "/ce open bob");
        // All three console commands are refused the same way, whether given a chest number or a
        // player name.
        assertEquals(3, out.split("You must be a player to open a chest", -1).length - 1);
    }
}
