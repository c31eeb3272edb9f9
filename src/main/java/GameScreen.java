/*
 * Runs the game on one canvas. A background thread asks for a repaint about every 50 ms, and paint
 * draws the field, then the two actors as the static state requires, then any open menu. The state
 * codes are 0 for the title, 11 for the map and 12 for a battle. Keys go to the open menu, which
 * reports choices back through onSelect. With no menu open, keys turn and move the hero and start
 * a battle when the hero's centre lands on the foe. The static helpers parse text and split and
 * draw images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas
    implements Runnable, CellListener
{
    /**
     * Both stores are static and are replaced each time a GameScreen is built, so every class
     * reads the latest ones.
     */
    public static ResourceStore defaultStore;
    public static ResourceStore overrideStore;
    public static int state;
    /**
     * Milliseconds between the two most recent frames, written by run.
     */
    public static long frameTime;
    public static int textColor = 0xffffff;
    /**
     * run keeps going only while this still holds its own thread, so clearing it in shutdown ends
     * the loop.
     */
    static Thread loop;
    Actor hero;
    Actor foe;
    OptionList title;
    OptionList menu;

    public GameScreen()
    {
        defaultStore = new ResourceStore("/default");
        overrideStore = new ResourceStore("/override");
        hero = new Actor("hero", 0);
        foe = new Actor("foe", 1);
        foe.variant = 1;
        foe.posX = 64;
        foe.posY = 64;
        state = 0;
        title = new OptionList(null, new String[] {
            "Start", "Exit"
        }, 0, 0, 2, 1, 50);
        title.centerHorizontally();
        title.centerVertically();
        title.setListener(this);
        // The title is also the first open menu, so it receives the first keys.
        menu = title;
        loop = new Thread(this);
        loop.start();
    }

    public void run()
    {
        long l = System.currentTimeMillis();
        while(loop == Thread.currentThread())
        {
            frameTime = System.currentTimeMillis() - l;
            // Advancing l by the measured gap keeps it equal to the time just read, ready for the
            // next frame.
            l += frameTime;
            repaint();
            try
            {
                // With the sleep added to drawing time, frames come at most about 20 a second.
                Thread.sleep(50L);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(0x306030);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        if(state == 11)
        {
            hero.drawAt(g, 0, 0);
            foe.drawAt(g, 0, 0);
        } else
        if(state == 12)
        {
            hero.draw(g);
            foe.draw(g);
        }
        // The menu is drawn last so it stays on top of the actors.
        if(menu != null)
            menu.drawList(g);
    }

    protected void keyPressed(int i)
    {
        if(menu != null)
        {
            // While a menu is open it takes every key, and the hero does not move.
            menu.handleKey(i);
            return;
        }
        // Fire on the map, with no menu open, leaves for the title.
        if(isFireKey(i))
        {
            state = 0;
            menu = title;
            title.makeCurrent();
            return;
        }
        int j = 0;
        switch(i)
        {
        case -1:
        case KEY_NUM2:
            j = Actor.DIR_UP;
            break;

        case -2:
        case KEY_NUM8:
            j = Actor.DIR_DOWN;
            break;

        case -3:
        case KEY_NUM4:
            j = Actor.DIR_LEFT;
            break;

        case -4:
        case KEY_NUM6:
            j = Actor.DIR_RIGHT;
            break;
        }
        // Any other key leaves j at 0, and that value is still passed to the hero.
        hero.setFacing(j);
        // The right and bottom limits subtract the hero's size so it stays wholly on screen.
        hero.moveLimited(j, 0, 0, iApp.screenWidth - hero.width, iApp.screenHeight - hero.height);
        // Only the hero's centre point is tested against the foe, not its whole box.
        if(foe.hitTest(hero.posX + hero.width / 2, hero.posY + hero.height / 2))
        {
            foe.setFacingOpposite(hero.facing);
            state = 12;
            // One row of two columns, so Attack is item 0 and Run is item 1.
            menu = new OptionList(null, new String[] {
                "Attack", "Run"
            }, 10, 100, 1, 2, 50);
        }
    }

    public void onSelect(OptionList list, int i, int j)
    {
        if(list == title)
        {
            // j is the chosen item: 0 is Start and any other value is Exit.
            if(j == 0)
            {
                state = 11;
                menu = null;
            } else
            {
                iApp.quit();
            }
        } else
        if(j == 0)
        {
            // Any list other than the title is the battle menu, and item 0 is Attack.
            foe.startShake(5);
            foe.startOverlay(0, 500);
        } else
        {
            // Run drops the overlay, resets the hero and goes back to the map with no menu.
            foe.clearOverlay();
            hero.resetState();
            state = 11;
            menu = null;
        }
    }

    public static int parseInt(String s)
    {
        return Integer.parseInt(s.trim());
    }

    /**
     * Returns the i-th field, counting from 1, where each field including the last must end with
     * s1; for example "a,b,c," with i = 2 skips past the first comma to 2 and returns "b".
     */
    public static String getField(String s, int i, String s1)
    {
        int j = 0;
        for(int k = 1; k < i; k++)
            j = s.indexOf(s1, j) + s1.length();
        return s.substring(j, s.indexOf(s1, j));
    }

    /**
     * Cuts the image into j by k cells, row by row, with transform i; a 64 by 32 image in 16 by 16
     * cells gives 8 frames, and frame 5 starts at 16,16, while leftover edge strips are dropped.
     */
    public static Image[] splitImage(Image image, int i, int j, int k)
    {
        int l = image.getWidth() / j;
        Image aimage[] = new Image[l * (image.getHeight() / k)];
        for(int i1 = 0; i1 < aimage.length; i1++)
            aimage[i1] = Image.createImage(image, (i1 % l) * j, (i1 / l) * k, j, k, i);
        return aimage;
    }

    public static Image[] loadFrames(ResourceStore resourcestore, String s, int i, int j, int k)
    {
        return splitImage(resourcestore.getImage(s), i, j, k);
    }

    public static void drawImage(Graphics g, Image image, int i, int j)
    {
        g.drawImage(image, i, j, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(Graphics g, String s, int i, int j, int k, int l)
    {
        g.setColor(l);
        g.drawString(s, i, j, k);
    }

    public static int textWidth(String s)
    {
        return Font.getDefaultFont().stringWidth(s);
    }

    public static boolean isFireKey(int i)
    {
        return i == -5 || i == KEY_NUM5;
    }

    /**
     * The loop stops only after its current sleep ends, when it next checks the field.
     */
    public static void shutdown()
    {
        loop = null;
    }

}
