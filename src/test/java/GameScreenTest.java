/*
 * Drives the whole app on MicroEmulator's headless device, pressing keys as a phone would and
 * checking the state codes, the open menu and the actors after each step. Every test starts the
 * app again, so each one begins on the title with the hero at 0,0.
 */
import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameScreenTest
{
    GameScreen game;

    // Starts iApp on MicroEmulator's headless device and waits until its screen is shown.
    static GameScreen start() throws Exception
    {
        // A phone starts with no screen size set; the statics of an earlier start stay in this JVM.
        iApp.screenWidth = 0;
        iApp.screenHeight = 0;
        // An in-memory record store keeps tests from sharing files. The system class loader lets
        // the app's statics be the same ones these tests read.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "iApp"});
        // Polls for up to 500 times 10 ms, or 5 seconds.
        for(int i = 0; i < 500 && iApp.display.getCurrent() != iApp.game; i++)
            Thread.sleep(10);
        assertSame(iApp.game, iApp.display.getCurrent());
        return iApp.game;
    }

    // Hands a key to the device, as the phone does, and waits until the screen has handled it.
    static void press(int... keys) throws Exception
    {
        for(int k : keys)
        {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(k);
            CountDownLatch done = new CountDownLatch(1);
            // callSerially runs after events already queued, so once the latch opens the key has
            // been handled.
            iApp.display.callSerially(done::countDown);
            // A timeout is not checked here; the assertions that follow catch a key that was never
            // handled.
            done.await(2, TimeUnit.SECONDS);
        }
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare as plain RGB.
        return rgb[0] & 0xffffff;
    }

    @Before
    public void setUp() throws Exception
    {
        game = start();
    }

    @Test
    public void startShowsCentredTitle() throws Exception
    {
        assertSame(game.title, game.menu);
        assertEquals(0, GameScreen.state);
        // Assumes a 128-pixel-wide screen; the red frame shows 3 pixels inside the title's corner.
        assertEquals((128 - game.title.getWidth()) / 2, game.title.left);
        Image image = Image.createImage(128, 128);
        game.paint(image.getGraphics());
        assertEquals(0xaa0000, pixel(image, game.title.left + 3, game.title.top + 3));
    }

    @Test
    public void startOpensMap() throws Exception
    {
        press(-5);
        assertEquals(11, GameScreen.state);
        assertNull(game.menu);
    }

    @Test
    public void arrowsTurnAndMoveHeroUntilEdge() throws Exception
    {
        // Fire starts the map, then -4 and key 6 each step right by 4, giving 8.
        press(-5, -4, 54);
        assertEquals(Actor.DIR_RIGHT, game.hero.facing);
        assertEquals(8, game.hero.posX);
        press(-3);
        assertEquals(Actor.DIR_LEFT, game.hero.facing);
        assertEquals(4, game.hero.posX);
        // Two lefts reach 0 and the up press leaves y at 0, checking the clamp at the top-left
        // corner.
        press(-3, -3, -1);
        assertEquals(0, game.hero.posX);
        assertEquals(0, game.hero.posY);
        assertEquals(Actor.DIR_UP, game.hero.facing);
        // 40 steps down would pass 128, so the hero stops a body height above the bottom.
        for(int i = 0; i < 40; i++)
            press(-2);
        assertEquals(Actor.DIR_DOWN, game.hero.facing);
        assertEquals(128 - game.hero.height, game.hero.posY);
    }

    // The foe stands at 64,64; the hero starts at 0,0 and steps 4 pixels a key.
    static void walkIntoFoe() throws Exception
    {
        press(-5);
        for(int i = 0; i < 14; i++)
            press(-4);
        for(int i = 0; i < 20 && GameScreen.state == 11; i++)
            press(-2);
    }

    @Test
    public void walkingOntoFoeOpensBattle() throws Exception
    {
        walkIntoFoe();
        assertEquals(12, GameScreen.state);
        // The hero met the foe moving down, so the foe turns to face up.
        assertEquals(Actor.DIR_UP, game.foe.facing);
        assertNotNull(game.menu);
        assertNotSame(game.title, game.menu);
    }

    @Test
    public void attackShakesFoeAndShowsHit() throws Exception
    {
        walkIntoFoe();
        // Fire on the battle menu picks its first item, Attack.
        press(-5);
        assertTrue(game.foe.shake != 0);
        assertTrue(game.foe.overlayOn);
        assertNotNull(game.foe.overlayImage);
    }

    @Test
    public void runReturnsToMap() throws Exception
    {
        walkIntoFoe();
        // -4 moves the cursor to Run and fire picks it; the hero is expected back at 0,0 after the
        // reset.
        press(-5, -4, -5);
        assertEquals(11, GameScreen.state);
        assertNull(game.menu);
        assertFalse(game.foe.overlayOn);
        assertEquals(0, game.hero.posX);
        assertEquals(0, game.hero.posY);
    }

    @Test
    public void fireOnMapReturnsToTitleWhereExitDestroysMidletAndStopsLoop() throws Exception
    {
        // The thread is saved first because the test later waits for this same thread to end.
        Thread loop = GameScreen.loop;
        walkIntoFoe();
        // Run, then fire on the map returns to the title without stopping the loop.
        press(-4, -5, -5);
        assertSame(game.title, game.menu);
        assertSame(game.title, OptionList.current);
        assertTrue(loop.isAlive());
        // Down moves to Exit, and fire then destroys the app and ends the loop within 2 seconds.
        press(-2, -5);
        assertNull(iApp.instance);
        loop.join(2000);
        assertFalse(loop.isAlive());
    }
}
