/*
 * Actor loads one sprite's stats, hit box and animation frames from a keyed text entry in a
 * resource store, then tracks its position, facing and animation and draws it over a filled black
 * shadow ellipse. The constructor reads the entry through findValue and its typed wrappers, loads
 * the frames, drops the text and calls resetState. There are two drawing paths: paint places the
 * actor at fixed base coordinates with shake and an optional overlay image, while drawAt draws it
 * at posX/posY with a frame chosen by facing. moveLimited checks a bound and then calls
 * moveOneStep, which moves the position and advances the animation frame. The timer field is
 * shared by both drawing paths, by the overlay and by frame stepping, and each path advances it by
 * GameScreen.frameTime.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor
{
    String name;
    int level;
    int maxEnergy;
    int maxMove;
    int maxHp;
    int maxXp;
    int maxMp;
    int maxCharge;
    int cooldown;
    int defense;
    int slot;
    int priority;
    boolean teleport;
    String fileName;
    boolean flicker;
    boolean active;
    /**
     * When 1, paint draws the actor at altBaseX using the left-facing frames; any other value
     * draws it at baseX using the right-facing frames.
     */
    int variant;
    public static final byte STATE_IDLE = 1;
    public static final byte CMD_SHOW = 101;
    public static final byte CMD_HIDE = 102;
    int width;
    int height;
    int xRange;
    int refresh;
    int step;
    public boolean invulnerable;
    int tick;
    String imageName;
    String soundFile;
    String tag;
    int movedX;
    int movedY;
    int posX;
    int posY;
    /**
     * Index within the current direction's run of frames, kept in the range 0 to refresh-1 by
     * moveOneStep.
     */
    int frameIndex;
    byte facing;
    /**
     * Frames are grouped by direction with refresh frames per direction: the index is
     * (facing-1)*refresh + frameIndex.
     */
    Image[] frames;
    int hitOffsetX;
    int hitOffsetY;
    int hitWidth;
    int hitHeight;
    /**
     * Accumulates GameScreen.frameTime; paint wraps it at 10000 and drawAt at 99999999, and
     * startOverlay and startDelay reset it to 0.
     */
    long timer;
    int lastX;
    int lastY;
    /**
     * Shake amplitude in pixels; paint alternates its sign and shrinks it by one each frame.
     */
    int shake;
    int reserved1;
    Image shadow;
    int reserved2;
    int reserved3;
    int frameNow;
    int delay;
    Image[] auxFrames;
    boolean started;
    boolean overlayOn;
    int overlayDuration;
    Image overlayImage;
    /**
     * Fixed screen anchors used by paint; drawAt ignores them and uses posX/posY.
     */
    public static int baseX = 20;
    public static int altBaseX = 90;
    public static int baseY = 60;
    public static final byte DIR_DOWN = 3;
    public static final byte DIR_UP = 1;
    public static final byte DIR_LEFT = 2;
    public static final byte DIR_RIGHT = 4;
    private String dataText;

    public Actor(String s, int i)
    {
        ResourceStore resourcestore;
        // The override store is used only if it exists and contains an entry named s; otherwise
        // the default store supplies both the data text and the frames.
        if(GameScreen.overrideStore == null)
            resourcestore = GameScreen.defaultStore;
        else
        if(GameScreen.overrideStore.indexOf(s) >= 0)
            resourcestore = GameScreen.overrideStore;
        else
            resourcestore = GameScreen.defaultStore;
        // The raw key=value text is kept only while the constructor runs and is set to null once
        // every field has been parsed.
        dataText = resourcestore.getEntry(resourcestore.indexOf(s));
        slot = i;
        priority = getIntValue(dataText, "PY", 0);
        name = getStringValue(dataText, "NM", "X");
        level = getIntValue(dataText, "LV", 1);
        maxEnergy = getIntValue(dataText, "E", 10);
        maxMove = getIntValue(dataText, "MO", 10);
        maxHp = getIntValue(dataText, "HP", 10);
        maxXp = getIntValue(dataText, "XP", 10);
        maxMp = getIntValue(dataText, "MP", 10);
        maxCharge = getIntValue(dataText, "XM", 10);
        cooldown = getIntValue(dataText, "AK", 10);
        defense = getIntValue(dataText, "DF", 10);
        width = getIntValue(dataText, "WI", 24);
        height = getIntValue(dataText, "HE", 24);
        xRange = getIntValue(dataText, "XR", 1);
        refresh = getIntValue(dataText, "RF", 1);
        step = getIntValue(dataText, "SZ", 4);
        invulnerable = getBooleanValue(dataText, "IA", false);
        // The hit box is four comma-separated numbers (x offset, y offset, width, height); a comma
        // is appended before fields 1 to 4 are read, and the default gives an empty box at the
        // origin.
        String s1 = getStringValue(dataText, "FR", "0,0,0,0") + ",";
        imageName = getStringValue(dataText, "IM", "");
        fileName = getStringValue(dataText, "FI", "");
        soundFile = getStringValue(dataText, "SF", "");
        teleport = getBooleanValue(dataText, "TP", true);
        hitOffsetX = GameScreen.parseInt(GameScreen.getField(s1, 1, ","));
        hitOffsetY = GameScreen.parseInt(GameScreen.getField(s1, 2, ","));
        hitWidth = GameScreen.parseInt(GameScreen.getField(s1, 3, ","));
        hitHeight = GameScreen.parseInt(GameScreen.getField(s1, 4, ","));
        // The frames are loaded from the same store that the data text came from.
        frames = GameScreen.loadFrames(resourcestore, imageName, 0, width, height);
        dataText = null;
        System.gc();
        // Sets the starting position and facing after the frames are loaded.
        resetState();
    }

    /**
     * Sets posX/posY and the movedX/movedY counters back to 0, so the bounds given to moveLimited
     * are measured from this point. The actor faces up and is active, which hitTest requires.
     */
    public void resetState()
    {
        movedY = 0;
        movedX = 0;
        posY = 0;
        posX = 0;
        facing = DIR_UP;
        active = true;
        flicker = true;
    }

    /**
     * The i and j arguments shift the actor from its base anchors and also feed computeOffset.
     */
    public void paint(Graphics graphics, int i, int j)
    {
        if(timer > 10000L)
            timer = 0L;
        timer += GameScreen.frameTime;
        graphics.setColor(0);
        // An odd positive shake is negated, and after drawing it is made positive and reduced by
        // one. startShake(3) therefore gives offsets -3, +2, -1 and then 0 on four frames.
        if(shake % 2 == 1)
            shake = -shake;
        if(variant == 1)
        {
            graphics.fillArc((altBaseX + i + shake + hitOffsetX) - 2, baseY + j + hitOffsetY, hitWidth, hitHeight - 2, 0, 360);
            // Uses the left-facing frame run (facing 2) and clamps the index to the last frame
            // when the frame array is shorter than expected.
            int k = 1 * refresh + frameIndex;
            if(k >= frames.length)
                k = frames.length - 1;
            // For overlayDuration time units after startOverlay, the overlay image replaces the
            // frame, because startOverlay resets timer to 0.
            if(timer < overlayDuration && overlayOn)
                GameScreen.drawImage(graphics, overlayImage, altBaseX + i + shake, baseY + j);
            else
                GameScreen.drawImage(graphics, frames[k], altBaseX + i + shake, baseY + j + computeOffset(1, i));
        } else
        {
            // Uses the right-facing frame run (facing 4). Frames taller than 30 px are raised by
            // half the excess and their shadow by a quarter, so a 46 px frame is drawn 8 px higher
            // with its shadow 4 px higher.
            int l = 3 * refresh + frameIndex;
            if(l >= frames.length)
                l = frames.length - 1;
            graphics.fillArc((baseX + i + shake + hitOffsetX) - 0, (baseY + j + hitOffsetY + 2) - (frames[l].getHeight() - 30) / 4, hitWidth, hitHeight - 2, 0, 360);
            GameScreen.drawImage(graphics, frames[l], baseX + i + shake, (baseY + j + computeOffset(0, i)) - (frames[l].getHeight() - 30) / 2);
        }
        if(Math.abs(shake) > 0)
        {
            shake = Math.abs(shake);
            shake--;
        }
    }

    /**
     * The i argument selects the variant's anchor, and j is the horizontal shift passed to paint.
     * With the 128 px screen set by iApp, both variants return 0 when j is 0.
     */
    private int computeOffset(int i, int j)
    {
        if(i == 1)
        {
            if(altBaseX + j > iApp.screenWidth / 2)
                return j / 4;
            else
                return j / 4 + (iApp.screenWidth - altBaseX + j) / 4;
        }
        if(baseX + j > iApp.screenWidth / 2)
            return (iApp.screenWidth - baseX - j) / 4 + -j / 5;
        else
            return -j / 5;
    }

    /**
     * A shake already in progress is not restarted; a new shake starts only once shake has counted
     * down to 0.
     */
    public void startShake(int i)
    {
        if(shake <= 0)
            shake = i;
    }

    public void draw(Graphics gfx)
    {
        paint(gfx, 0, 0);
    }

    public void resetTick()
    {
        tick = 0;
    }

    /**
     * The timer advances only when the position changed since the previous drawAt, so a standing
     * actor keeps the same timer parity. This stops both the frame stepping in moveOneStep and the
     * one-pixel bob.
     */
    public void drawAt(Graphics gfx, int i, int j)
    {
        tick++;
        if(timer > 99999999L)
            timer = 0L;
        if(lastX != posX || lastY != posY)
            timer += GameScreen.frameTime;
        // Shadow ellipse at the hit box, moved 2 px down and drawn 2 px shorter than the box.
        gfx.fillArc(posX + i + hitOffsetX, posY + j + hitOffsetY + 2, hitWidth, hitHeight - 2, 0, 360);
        frameNow = (facing - 1) * refresh + frameIndex;
        if(frameNow >= frames.length)
            frameNow = frames.length - 1;
        int k = 0;
        // The one-pixel bob applies only with flicker on, xRange 4, a single frame per direction
        // and GameScreen.state 11. The wrap at 99999999 keeps the int cast in range.
        if(flicker && xRange == 4 && refresh == 1 && GameScreen.state == 11)
            k = (int)timer % 2;
        GameScreen.drawImage(gfx, frames[frameNow], posX + i, posY + j - k);
        // Stored after drawing, so the next call can tell whether the actor moved in between.
        lastX = posX;
        lastY = posY;
    }

    /**
     * movedY follows vertical displacement and movedX follows horizontal displacement since
     * resetState. A step is taken only while that counter stays inside the bound for its
     * direction: k and i1 vertically, j and l horizontally.
     */
    public void moveLimited(int i, int j, int k, int l, int i1)
    {
        // The bound is checked before the step, so the counter can pass it by less than one step.
        // With step 4 and bound 10, movedX goes 0, 4, 8, 12 and then stops. Direction values other
        // than the four DIR constants do nothing.
        switch(i)
        {
        case DIR_UP:
            if(movedY > k)
            {
                movedY -= step;
                moveOneStep(i);
            }
            break;

        case DIR_RIGHT:
            if(movedX < l)
            {
                movedX += step;
                moveOneStep(i);
            }
            break;

        case DIR_DOWN:
            if(movedY < i1)
            {
                movedY += step;
                moveOneStep(i);
            }
            break;

        case DIR_LEFT:
            if(movedX > j)
            {
                movedX -= step;
                moveOneStep(i);
            }
            break;
        }
    }

    /**
     * The animation frame advances only when timer is even and wraps at refresh. This method
     * applies no bound to the position; only moveLimited does.
     */
    public void moveOneStep(int i)
    {
        if(timer % 2L == 0L)
            frameIndex++;
        if(frameIndex >= refresh)
            frameIndex = 0;
        switch(i)
        {
        case DIR_UP:
            posY -= step;
            break;

        case DIR_RIGHT:
            posX += step;
            break;

        case DIR_DOWN:
            posY += step;
            break;

        case DIR_LEFT:
            posX -= step;
            break;
        }
    }

    /**
     * Every edge is inclusive, so a box of width w accepts w+1 x values. An inactive actor never
     * hits.
     */
    public boolean hitTest(int i, int j)
    {
        if(active)
            if(i >= posX + hitOffsetX && j >= posY + hitOffsetY && i <= posX + hitOffsetX + hitWidth && j <= posY + hitOffsetY + hitHeight)
                return true;
            else
                return false;
        return false;
    }

    /**
     * Values other than the four DIR constants leave facing unchanged.
     */
    public void setFacing(int i)
    {
        switch(i)
        {
        case DIR_UP:
            facing = DIR_UP;
            break;

        case DIR_DOWN:
            facing = DIR_DOWN;
            break;

        case DIR_RIGHT:
            facing = DIR_RIGHT;
            break;

        case DIR_LEFT:
            facing = DIR_LEFT;
            break;
        }
    }

    /**
     * Up and down are opposites, as are left and right. Other values leave facing unchanged.
     */
    public void setFacingOpposite(int i)
    {
        switch(i)
        {
        case DIR_UP:
            facing = DIR_DOWN;
            break;

        case DIR_DOWN:
            facing = DIR_UP;
            break;

        case DIR_RIGHT:
            facing = DIR_LEFT;
            break;

        case DIR_LEFT:
            facing = DIR_RIGHT;
            break;
        }
    }

    // Returns the text after the '=' that follows the key, up to the next carriage return or the
    // end of the text.
    public static String findValue(String s, String s1)
    {
        int i = 0;
        // The key is matched anywhere in the text, so a short key such as "E" also matches inside
        // another key or value that appears earlier. The value runs from the first '=' after that
        // point up to the next carriage return or the end of the text.
        int j = s.indexOf(s1);
        if(j >= 0)
        {
            for(int k = j; k < s.length(); k++)
            {
                if(s.charAt(k) != '=')
                    continue;
                i = k + 1;
                break;
            }

            // A match always gives i at least 1, so 0 can only mean that no '=' follows the key.
            if(i == 0)
                return null;
            int l = s.length();
            for(int i1 = i; i1 < s.length(); i1++)
                if(s.charAt(i1) == '\r')
                {
                    l = i1;
                    break;
                }

            return new String(s.substring(i, l));
        } else
        {
            return null;
        }
    }

    /**
     * A missing or blank value gives the default. The untrimmed text is passed to
     * GameScreen.parseInt.
     */
    public static int getIntValue(String s, String s1, int i)
    {
        int j = 0;
        String s2 = findValue(s, s1);
        if(s2 != null && s2.trim().compareTo("") != 0)
            j = GameScreen.parseInt(s2);
        else
            j = i;
        return j;
    }

    /**
     * A missing key falls back to the default, but a blank default gives null. For example, IM
     * with its "" default leaves imageName null when the key is absent. Values that are found are
     * trimmed.
     */
    public static String getStringValue(String s, String s1, String s2)
    {
        String s3 = findValue(s, s1);
        if(s3 == null)
        {
            s3 = s2;
            if(s3.trim().length() <= 0)
                return null;
        }
        return s3.trim();
    }


    /**
     * Drops the overlay image and turns the overlay off, so paint draws normal frames again.
     */
    public void clearOverlay()
    {
        overlayImage = null;
        overlayOn = false;
        System.gc();
    }

    /**
     * Only mode 0 loads an image, from fileName: it looks in the override store first and falls
     * back to the default store when that returns null. Mode 0 also sets the duration j and
     * restarts the timer. Every mode sets overlayOn.
     */
    public void startOverlay(int i, int j)
    {
        switch(i)
        {
        case 0:
            overlayImage = GameScreen.overrideStore != null ? GameScreen.overrideStore.getImage(fileName) : null;
            if(overlayImage == null)
                overlayImage = GameScreen.defaultStore.getImage(fileName);
            overlayDuration = j;
            timer = 0L;
            break;
        }
        overlayOn = true;
    }

    /**
     * Only the text "false", in any case and trimmed, gives false. Any other present value, even
     * an empty one, gives true, and a missing key gives the default.
     */
    public static boolean getBooleanValue(String s, String s1, boolean flag)
    {
        boolean flag1 = true;
        String s2 = findValue(s, s1);
        if(s2 == null)
            flag1 = flag;
        else
        if(s2.trim().toUpperCase().compareTo("FALSE") == 0)
            flag1 = false;
        return flag1;
    }

    /**
     * Records the delay, marks the delay as started and restarts the shared timer, which paint
     * also uses to time overlays.
     */
    public void startDelay(int i)
    {
        delay = i;
        timer = 0L;
        started = true;
    }

}
