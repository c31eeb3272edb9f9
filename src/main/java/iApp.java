/*
 * iApp is the MIDlet entry point. Its constructor fixes a 128x128 screen size, creates the
 * GameScreen and stores itself in the static instance, which getProperty and quit depend on.
 * startApp shows the game, and destroyApp calls GameScreen.shutdown. quit runs destroyApp, then
 * notifyDestroyed, then clears instance, so nothing may call these static helpers after quit.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class iApp extends MIDlet
{
    public static GameScreen game;
    public static Display display;
    public static iApp instance;
    public static int screenWidth;
    public static int screenHeight;

    public iApp()
    {
        instance = this;
        screenWidth = 128;
        screenHeight = 128;
        game = new GameScreen();
        display = Display.getDisplay(this);
    }

    public void startApp()
        throws MIDletStateChangeException
    {
        display.setCurrent(game);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean flag)
    {
        if(game != null)
            GameScreen.shutdown();
    }

    public static String getProperty(String s)
    {
        return instance.getAppProperty(s);
    }

    public static void showAlert(String s, String s1, Image image, AlertType alerttype)
    {
        display.setCurrent(new Alert(s, s1, image, alerttype));
    }

    public static void quit()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

}
