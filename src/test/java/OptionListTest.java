/*
 * Checks OptionList outside the game screen: framing and cursor colours, vertical centring with a
 * title, cursor movement and wrapping in lists and grids, how fire reaches the listener, removal
 * of items and timed scrolling.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class OptionListTest
{
    int picked = -2;

    @BeforeClass
    public static void startGame() throws Exception
    {
        // Starting the game first gives the lists the screen size and fonts they measure against.
        GameScreenTest.start();
    }

    static OptionList list(int rows, int cols, String... items)
    {
        // Every list here sits at 10,20, so drawn pixels are checked against that corner.
        return new OptionList(null, items, 10, 20, rows, cols, 40);
    }

    @Test
    public void drawListDrawsFrameAndCursor()
    {
        OptionList l = list(2, 1, "A", "B");
        Image image = Image.createImage(128, 128);
        l.drawList(image.getGraphics());
        // The frame is red 3 pixels in from the corner, and the cursor is yellow on the first row.
        assertEquals(0xaa0000, GameScreenTest.pixel(image, 13, 23));
        assertEquals(0xffff00, GameScreenTest.pixel(image, 16, 30));
        OptionList centred = list(2, 2, "A", "B", "C");
        centred.align = OptionList.ALIGN_CENTER;
        // A 2 by 2 grid with only 3 items is drawn centred to check that the empty cell is
        // handled.
        centred.drawList(image.getGraphics());
    }

    @Test
    public void centerVerticallyAllowsForTheTitle()
    {
        OptionList l = new OptionList("A title", new String[] {"A", "B"}, 0, 0, 2, 1, 40);
        l.centerVertically();
        assertEquals(31, l.top);
    }

    @Test
    public void keysMoveAndWrap()
    {
        OptionList l = list(3, 1, "A", "B", "C");
        l.handleKey(-2);
        // Key 8 moves down like -2, and moving down from the last item wraps to the first.
        l.handleKey(56);
        assertEquals(2, l.getSelected());
        l.handleKey(-2);
        assertEquals(0, l.getSelected());
        l.handleKey(-1);
        assertEquals(2, l.getSelected());
        OptionList row = list(1, 2, "A", "B");
        row.handleKey(-4);
        assertEquals(1, row.getSelected());
        row.handleKey(54);
        assertEquals(0, row.getSelected());
        row.handleKey(-3);
        assertEquals(1, row.getSelected());
        OptionList grid = list(3, 2, "A", "B", "C");
        // A 3 by 2 grid holds only 3 items, and after three steps right the selection is back at
        // 0.
        grid.handleKey(-4);
        grid.handleKey(-4);
        grid.handleKey(-4);
        assertEquals(0, grid.getSelected());
        grid.handleKey(-4);
        grid.handleKey(-2);
        assertEquals(2, grid.getSelected());
        grid.handleKey(-1);
        grid.handleKey(-1);
        assertEquals(2, grid.getSelected());
        // All filled rows fit, so moving never scrolls.
        assertEquals(0, grid.scrollRow);
        grid.handleKey(-3);
        grid.handleKey(-3);
        grid.handleKey(-3);
        assertEquals(0, grid.scrollRow);
    }

    @Test
    public void fireHandsTheSelectionToTheListener()
    {
        OptionList l = list(2, 1, "A", "B");
        l.setListener((list, i, j) -> picked = j);
        l.handleKey(-2);
        // Key 5 fires like -5 and passes the selected index as j.
        l.handleKey(53);
        assertEquals(1, picked);
        picked = -2;
        // An inactive list ignores fire and leaves picked unchanged.
        l.active = false;
        l.handleKey(-5);
        assertEquals(-2, picked);
        OptionList empty = list(1, 1);
        assertEquals(-1, empty.getSelected());
        // An empty list selects -1, and fire on it must not throw, even with no listener set.
        empty.handleKey(-5);
        assertEquals(-2, picked);
    }

    @Test
    public void removeItemShiftsItemsAndShrinksRows()
    {
        OptionList l = list(3, 1, "A", "B", "C");
        l.handleKey(-2);
        l.handleKey(-2);
        // Removing an item before the selection keeps the cursor on the same item, C.
        l.removeItem(0);
        assertEquals(2, l.count);
        assertEquals(2, l.rows);
        assertEquals("C", l.items[l.getSelected()]);
    }

    @Test
    public void tickScrollScrollsARowPerCellHeightWhileFocused()
    {
        OptionList l = list(2, 1, "A", "B", "C");
        // A list without focus does not scroll at all.
        l.tickScroll();
        assertEquals(0, l.pixelScroll);
        l.focused = true;
        // With two rows showing three items, 2 * cellHeight ticks move one whole row and reset the
        // pixel offset.
        for(int i = 0; i < 2 * l.cellHeight; i++)
            l.tickScroll();
        assertEquals(1, l.scrollRow);
        assertEquals(0, l.pixelScroll);
    }
}
