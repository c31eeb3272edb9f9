/*
 * Checks Actor against the game's real resource stores: loading values and frames, drawing, battle
 * effects, value parsing with defaults, hit testing and clamped moves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class ActorTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        // Starting the game builds the static stores that each Actor reads from.
        GameScreenTest.start();
    }

    @Test
    public void loadsEachActorFromTheStoreThatHoldsIt()
    {
        Actor hero = new Actor("hero", 0);
        // The hero has no entry in the override store, so every value below must come from the
        // default store.
        assertEquals(-1, GameScreen.overrideStore.indexOf("hero"));
        assertEquals("Hero", hero.name);
        assertEquals(20, hero.maxEnergy);
        assertEquals(2, hero.refresh);
        assertEquals(2, hero.hitOffsetX);
        assertEquals(12, hero.hitOffsetY);
        assertEquals(12, hero.hitWidth);
        assertEquals(4, hero.hitHeight);
        assertEquals(8, hero.frames.length);
        assertEquals(16, hero.frames[7].getWidth());
        assertNull(hero.fileName);
        assertFalse(hero.teleport);
        Actor foe = new Actor("foe", 1);
        assertEquals("Foe", foe.name);
        assertEquals(4, foe.frames.length);
        assertEquals("/x.i", foe.fileName);
    }

    @Test
    public void drawAtDrawsTheFrameOfItsFacing()
    {
        Actor hero = new Actor("hero", 0);
        hero.posX = 40;
        hero.posY = 30;
        hero.setFacing(Actor.DIR_DOWN);
        Image image = Image.createImage(128, 128);
        // The pixel one step inside the hero's position must carry the hero frame's colour.
        hero.drawAt(image.getGraphics(), 0, 0);
        assertEquals(4, hero.frameNow);
        assertEquals(0x2850dc, GameScreenTest.pixel(image, 41, 31));
    }

    @Test
    public void drawInBattleShakesAndShowsOverlay()
    {
        Actor foe = new Actor("foe", 1);
        foe.variant = 1;
        Image image = Image.createImage(128, 128);
        foe.startShake(5);
        foe.draw(image.getGraphics());
        assertEquals(0xc82828, GameScreenTest.pixel(image, 86, 61));
        foe.startShake(5);
        // A second startShake while one is running leaves the count at 4, not 5.
        assertEquals(4, foe.shake);
        foe.startOverlay(0, 500);
        foe.draw(image.getGraphics());
        assertEquals(0xffffff, GameScreenTest.pixel(image, 95, 61));
        foe.clearOverlay();
        foe.draw(image.getGraphics());
        assertEquals(0xc82828, GameScreenTest.pixel(image, 95, 61));
        // The overlay must still appear with no override store, and the finally block restores the
        // shared static so later tests still see it.
        ResourceStore store = GameScreen.overrideStore;
        GameScreen.overrideStore = null;
        try
        {
            foe.startOverlay(0, 500);
        }
        finally
        {
            GameScreen.overrideStore = store;
        }
        foe.draw(image.getGraphics());
        assertEquals(0xffffff, GameScreenTest.pixel(image, 95, 61));
    }

    @Test
    public void valuesFallBackToDefaults()
    {
        // Records are separated by '\r'; a missing key or a blank value falls back to the given
        // default.
        String s = "E=5\rIA=false\rHP= \r";
        assertEquals(5, Actor.getIntValue(s, "E", 7));
        assertEquals(7, Actor.getIntValue(s, "MO", 7));
        assertEquals(9, Actor.getIntValue(s, "HP", 9));
        assertNull(Actor.getStringValue(s, "IM", ""));
        assertEquals("X", Actor.getStringValue(s, "NM", "X"));
        assertFalse(Actor.getBooleanValue(s, "IA", true));
        assertTrue(Actor.getBooleanValue(s, "TP", true));
        // Any value other than false reads as true, and the last record needs no '\r'.
        assertTrue(Actor.getBooleanValue("TP=yes\r", "TP", false));
        assertFalse(Actor.getBooleanValue("IA=false", "IA", true));
        assertEquals(4, Actor.getIntValue("E=", "E", 4));
    }

    @Test
    public void hitTestHasInclusiveEdgesAndSkipsInactiveActors()
    {
        Actor foe = new Actor("foe", 1);
        foe.posX = 10;
        foe.posY = 20;
        // With the foe at 10,20, x from 10 to 26 and y from 28 to 36 hit, edges included, and one
        // pixel beyond misses.
        assertTrue(foe.hitTest(10, 28));
        assertTrue(foe.hitTest(26, 36));
        assertFalse(foe.hitTest(9, 28));
        assertFalse(foe.hitTest(26, 37));
        // An inactive actor misses even at a point inside its box.
        foe.active = false;
        assertFalse(foe.hitTest(15, 30));
    }

    @Test
    public void moveLimitedKeepsInsideBounds()
    {
        Actor hero = new Actor("hero", 0);
        for(int i = 0; i < 3; i++)
        {
            // Three steps each way reach past the limits of 8 and 4, so the positions show the
            // clamp on both sides.
            hero.moveLimited(Actor.DIR_RIGHT, 0, 0, 8, 4);
            hero.moveLimited(Actor.DIR_DOWN, 0, 0, 8, 4);
        }
        assertEquals(8, hero.posX);
        assertEquals(4, hero.posY);
        for(int i = 0; i < 3; i++)
        {
            hero.moveLimited(Actor.DIR_LEFT, 0, 0, 8, 4);
            hero.moveLimited(Actor.DIR_UP, 0, 0, 8, 4);
        }
        assertEquals(0, hero.posX);
        assertEquals(0, hero.posY);
    }
}
